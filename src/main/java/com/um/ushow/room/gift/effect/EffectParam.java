/*
 * Describes one effect for CocosGiftPlayer, which checks that filePath exists and passes the frame
 * size and path to the renderer.
 */
package com.um.ushow.room.gift.effect;

public class EffectParam {

	public int frameWidth;
	public int frameHeight;
	public String filePath;
	/** 1 星星特效，2 序列帧特效 */
	public int type;
	public int count;
}
