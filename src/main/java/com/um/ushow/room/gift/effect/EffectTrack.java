/*
 * Holds a point path with x/y offsets and a relative flag, tied to an EffectConfig.
 */
package com.um.ushow.room.gift.effect;

import java.util.Vector;

public class EffectTrack {
	final EffectConfig loader;
	public Vector<android.graphics.Point> points;
	public int offsetX;
	public int offsetY;
	public boolean relative;

	public EffectTrack(EffectConfig loader) {
		this.loader = loader;
	}
}
