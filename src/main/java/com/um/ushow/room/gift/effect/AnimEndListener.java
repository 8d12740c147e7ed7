/*
 * When the animation ends, sends message 1 to the StarEffectView's handler after a 20 ms delay.
 */
package com.um.ushow.room.gift.effect;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class AnimEndListener extends AnimatorListenerAdapter {

    final StarEffectView owner;

    AnimEndListener(StarEffectView thisobj2) {
	owner = thisobj2;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
	owner.handler.sendEmptyMessageDelayed(1, 20L);
    }
}
