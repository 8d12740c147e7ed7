package com.um.ushow.room.gift.effect;

public class EffectParam {

	public int frameWidth;
	public int frameHeight;
	public String filePath;
}
