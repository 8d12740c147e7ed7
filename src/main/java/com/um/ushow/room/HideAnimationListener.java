/*
 * Hides the snatch button layout once the slide-out animation finishes, so showSideButtons then
 * sees it as not visible and can slide it back in later.
 */
package com.um.ushow.room;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {
    final RoomOverlayController outer;

    HideAnimationListener(RoomOverlayController controller) {
        this.outer = controller;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.outer.snatchLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
