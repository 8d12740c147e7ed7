/*
 * Runnable that calls one of the owner's play methods, chosen by an integer effect type.
 */
package com.um.ushow.room.gift.effect;

import com.um.ushow.data.GiftInfo;
import com.um.ushow.data.RtfMsg;

class EffectStarter implements Runnable {
	final GiftEffectManager owner;
	private final GiftInfo info;
	private final RtfMsg msg;
	private final int type;

	EffectStarter(GiftEffectManager owner, int type, GiftInfo info,
			RtfMsg msg) {
		this.owner = owner;
		this.type = type;
		this.info = info;
		this.msg = msg;
	}

	@Override
	public void run() {
		// Type 1 plays a gif; 2 and 4 both call playGiftEffect with the type passed on; 3 plays an
		// animation; any other type does nothing.
		if (type == 1) {
			owner.playGifEffect(info, msg);
		} else {
			if (type == 4) {
				owner.playGiftEffect(info, msg, type);
			} else if (type == 3) {
				owner.playAnimEffect(info, msg, type);
			} else if (type == 2) {
				owner.playGiftEffect(info, msg, type);
			}
		}
	}
}
