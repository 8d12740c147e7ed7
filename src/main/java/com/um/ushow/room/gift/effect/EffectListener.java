/*
 * Callbacks fired when a gift effect starts showing and when it ends.
 */
package com.um.ushow.room.gift.effect;

public interface EffectListener {
	public void onStart();
	public void onEnd();
}
