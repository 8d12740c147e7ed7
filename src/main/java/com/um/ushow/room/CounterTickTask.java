/*
 * Timer tick that bumps the controller's clawProgress by one, then signals its clawStateHandler.
 */
package com.um.ushow.room;

import android.annotation.SuppressLint;

import java.util.TimerTask;

class CounterTickTask extends TimerTask {
    final RoomOverlayController controller;

    CounterTickTask(RoomOverlayController controller) {
        this.controller = controller;
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void run() {
        controller.clawProgress = (1 + controller.clawProgress);
        // The increment happens first, so the handler sees the new count.
        controller.clawStateHandler.sendEmptyMessage(0);
    }
}
