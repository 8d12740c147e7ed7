/*
 * Adapts callbacks from the embedded H5 game page to the room's RoomOverlayController. Closing or
 * showing the game switches the controller's webView between GONE and VISIBLE, info toggling is
 * forwarded, and game parameters come from the chat room. Links go through UiUtils.handleJumpUrl:
 * handleUrl passes the current room id and returns the result, while openUrl passes -1.
 */
package com.um.ushow.room;

import android.view.View;

import com.um.h5game.H5GameListener;
import com.um.h5game.H5Param;
import com.um.ushow.util.UiUtils;

// H5 游戏 JS 桥回调
class H5GameBridge implements H5GameListener {
    final RoomOverlayController controller;

    H5GameBridge(RoomOverlayController controller) {
        this.controller = controller;
    }

    @Override
    public void onCloseGame() {
        controller.webView.setVisibility(View.GONE);
    }

    @Override
    public void onShowGame(boolean show) {
        if (show) {
            controller.webView.setVisibility(View.VISIBLE);
        } else {
            controller.webView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean handleUrl(String url) {
        return UiUtils.handleJumpUrl(controller.chatRoom, url, controller.roomInfo.roomId);
    }

    @Override
    public void onToggleInfo() {
        controller.toggleAnchorInfo();
    }

    @Override
    public void openUrl(String url) {
        if (UiUtils.handleJumpUrl(controller.chatRoom, url, -1L)) ;
    }

    @Override
    public H5Param getH5Param() {
        return controller.chatRoom.buildH5Param();
    }
}
