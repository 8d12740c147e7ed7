/*
 * Receives the outcome of GiftEffectCache.checkResource on the cache's handler thread, with the
 * same gift, message and mode that were passed in.
 */
package com.um.ushow.room.gift.effect;

import com.um.ushow.data.GiftInfo;
import com.um.ushow.data.RtfMsg;

public interface ResourceCallback {
	public void onReady(GiftInfo info, RtfMsg message, int mode);
	public void onFailed(GiftInfo info, RtfMsg message, int mode);
}
