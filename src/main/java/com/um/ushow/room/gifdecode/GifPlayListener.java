/*
 * Callbacks GifView makes when a GIF fails to load, starts, or finishes.
 */
package com.um.ushow.room.gifdecode;

/** GIF 礼物特效播放回调 */
public interface GifPlayListener {
    void resetEffect();

    void showEffectView();

    void onAnimationEnd();
}
