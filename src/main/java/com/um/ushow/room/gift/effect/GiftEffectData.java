/*
 * Bundles a gift, its message and an integer position into one public, mutable record.
 */
package com.um.ushow.room.gift.effect;

import com.um.ushow.data.GiftInfo;
import com.um.ushow.data.RtfMsg;

public class GiftEffectData {
	
	public GiftInfo giftInfo;
	public RtfMsg message;
	public int position;
	
	public GiftEffectData(GiftInfo giftInfo,RtfMsg message,int position) {
		this.giftInfo = giftInfo;
		this.message = message;
		this.position = position;
	}
	
}
