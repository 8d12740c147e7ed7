/*
 * Click handler that opens the rank dialog through the shared RoomOverlayController each time the
 * bound view is tapped.
 */
package com.um.ushow.room;

import android.view.View;

// 点击 icon 弹出排行显示排行弹框
class RoomButtonClickListener implements View.OnClickListener {
    final RoomOverlayController controller;

    RoomButtonClickListener(RoomOverlayController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.showRankDialog();
    }
}
