/*
 * When the flight animator set ends, posts message 1 to the view's handler after 20 ms, and
 * StarEffectCallback turns that message into stopDrawing.
 */
package com.um.ushow.room.gift.effect;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class FlightEndListener extends AnimatorListenerAdapter {
    final StarEffectView view;

    FlightEndListener(StarEffectView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.handler.sendEmptyMessageDelayed(1, 20);
    }
}
