/*
 * Copies each animated Float, from 0 to 1, into the view's progress field, which drawFlyingStars
 * uses to place every star.
 */
package com.um.ushow.room.gift.effect;

import com.nineoldandroids.animation.ValueAnimator;

class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final StarEffectView view;

    ProgressUpdateListener(StarEffectView view) {
        this.view = view;
    }

    public void onAnimationUpdate(ValueAnimator animation) {
        view.progress = (Float) animation.getAnimatedValue();
    } 
}
