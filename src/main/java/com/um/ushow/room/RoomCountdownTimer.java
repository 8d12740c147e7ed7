/*
 * Auto-hide timer for the room overlay. Ticks do nothing. When it finishes, it restarts the
 * controller's auto-hide timer if the claw popup is showing or the video switch arrow is visible;
 * otherwise it hides the anchor info and the side buttons.
 */
package com.um.ushow.room;

import android.os.CountDownTimer;
import android.view.View;

class RoomCountdownTimer extends CountDownTimer {
    final RoomOverlayController controller;

    RoomCountdownTimer(RoomOverlayController controller, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.controller = controller;
    }

    @Override
    public void onFinish() {
        if ((controller.clawPopup != null) && (controller.clawPopup.isShowing())) {
            controller.startAutoHideTimer();
        } else if ((controller.videoSwitchArrow != null) && (controller.videoSwitchArrow.getVisibility() == View.VISIBLE)) {
            controller.startAutoHideTimer();
        } else {
            controller.hideAnchorInfo();
            controller.showSideButtons(false);
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }
}
