/*
 * Hides the presenter's webView when a fade animation ends, but only if it was built with visible
 * set to false. With visible set to true, nothing happens at the end, and the start and repeat
 * callbacks are empty.
 */
package com.um.ushow.room;

import android.view.View;
import android.view.animation.Animation;

class FadeAnimationListener implements Animation.AnimationListener {
    private final boolean visible;
    final PublicChatPresenter presenter;

    FadeAnimationListener(PublicChatPresenter presenter, boolean visible) {
        this.presenter = presenter;
        this.visible = visible;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Hiding waits for the animation's end so the fade-out can play before the view is set to
        // GONE.
        if (!visible) {
            presenter.webView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
