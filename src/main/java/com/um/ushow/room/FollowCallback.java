/*
 * Handles the server reply to a follow or unfollow request, with the direction chosen by the
 * unfollowing flag. On success it writes the new follow state into both the controller's room info
 * and the static ChatRoomActivity.roomFlag, refreshes the follow icon, then shows a toast. A
 * rejected reply shows the server's resultDesc, and a network error shows a fixed failure string.
 */
package com.um.ushow.room;

import android.widget.Toast;

import com.library.youshow.R;
import com.um.ushow.UShowApp;
import com.um.ushow.httppacket.Response;
import com.um.ushow.net.ResultListener;
import com.um.ushow.util.UiUtils;

// 关注 / 取消关注回调
class FollowCallback implements ResultListener {
    final RoomOverlayController controller;
    private final boolean unfollowing;

    FollowCallback(RoomOverlayController controller, boolean unfollowing) {
        this.controller = controller;
        this.unfollowing = unfollowing;
    }

    @Override
    public void onError(int errorCode, String errorMessage, int requestId) {
        UiUtils.showToast(controller.chatRoom.getString(R.string.room_followerror), 2000);
    }

    @Override
    public void onSuccess(Response response, int requestId) {
        if (response.isSuccess()) {
            controller.roomInfo.pkOpen = !unfollowing;
            ChatRoomActivity.roomFlag = !unfollowing;
            controller.updateFollowIcon();
            String msg = unfollowing ? "\u5df2\u53d6\u6d88\u5173\u6ce8" : "\u5173\u6ce8\u6210\u529f";
            UiUtils.showToast(msg, Toast.LENGTH_LONG);
        } else {
            UiUtils.showToast(response.resultDesc, Toast.LENGTH_LONG);
        }
    }
}
