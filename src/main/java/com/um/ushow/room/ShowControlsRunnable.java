/*
 * Runs five seconds after scheduleHideControls(true). If the quality switch prompt is hidden, it
 * shows the arrow, tip and close icons together and brings the anchor info back.
 */
package com.um.ushow.room;

import android.view.View;

class ShowControlsRunnable implements Runnable {
    final RoomOverlayController outer;

    ShowControlsRunnable(RoomOverlayController controller) {
        this.outer = controller;
    }

    @Override
    public void run() {
        if(this.outer.videoSwitchArrow != null && this.outer.videoSwitchArrow.getVisibility() != View.VISIBLE) {
            this.outer.videoSwitchArrow.setVisibility(View.VISIBLE);
            this.outer.videoSwitchTips.setVisibility(View.VISIBLE);
            this.outer.videoSwitchClose.setVisibility(View.VISIBLE);
            this.outer.showAnchorInfo();
        }

    }
}
