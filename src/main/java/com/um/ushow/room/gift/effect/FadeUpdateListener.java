/*
 * Copies each animated Integer into the view's alpha field, on the 0 to 100 scale that the draw
 * methods read.
 */
package com.um.ushow.room.gift.effect;

import com.nineoldandroids.animation.ValueAnimator;

class FadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final StarEffectView view;

    FadeUpdateListener(StarEffectView view) {
        this.view = view;
    }

    public void onAnimationUpdate(ValueAnimator animation) {
        view.alpha = (Integer) animation.getAnimatedValue();
    } 
}
