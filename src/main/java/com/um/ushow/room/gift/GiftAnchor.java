/*
 * One point on a gift's flight animation: screen position plus a scale factor.
 */
package com.um.ushow.room.gift;

/** 礼物飞行动画的一个位置点 */
public class GiftAnchor {
    public float x;
    public float y;
    public float scale;

    public GiftAnchor(float x, float y, float scale) {
        this.x = x;
        this.y = y;
        this.scale = scale;
    }
}
