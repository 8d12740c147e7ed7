/*
 * Handles the room-info network result for RoomStepInController. The playRequest flag chooses
 * between two paths. On the playback path, success starts playback when streams exist, and any
 * failure stops the loader and reports state 3. On the info path, the fetched LiveInfo2, or an
 * error code with null, goes to the activity's onRoomInfoFetched.
 */
package com.um.ushow.room;

import com.um.ushow.data.LiveInfo2;
import com.um.ushow.httppacket.Response;
import com.um.ushow.net.ResultListener;

class RoomLoginCallback implements ResultListener {
    final RoomStepInController controller;
    private final boolean playRequest;

    RoomLoginCallback(RoomStepInController stepInController, boolean playRequest) {
        this.controller = stepInController;
        this.playRequest = playRequest;
    }

    @Override
    public void onError(int error, String msg, int extra) {
        // A failure on the playback path stops any current stream and reports state 3, the same
        // state used when no stream is available.
        if (playRequest) {
            if (controller.roomLoader != null) {
                controller.roomLoader.stopLive();
            }
            if (controller.activity != null) {
                controller.activity.onStateChanged(3);
            }
        } else {
            // Allows a single automatic retry. The first info failure sets retryFlag to 1 and
            // refetches in info mode, and failures after that do not refetch. The error is still
            // passed to the activity even while the retry is under way.
            if (this.controller.retryFlag == 0) {
                this.controller.retryFlag = 1;
                this.controller.fetchRoomInfo(false);
            }
            if (controller.activity != null) {
                controller.activity.onRoomInfoFetched(error, (LiveInfo2) null);
            }
        }
    }

    @Override
    public void onSuccess(Response info, int extra) {
        // A result that arrives after the activity is detached is dropped.
        if (controller.activity != null) {
            if (playRequest) {
                // Playback starts only when the current mode has a usable URL; otherwise state 3
                // is reported.
                if (controller.hasStreams()) {
                    controller.startPlayback();
                } else {
                    controller.activity.onStateChanged(3);
                }
            } else {
                controller.activity.onRoomInfoFetched(0,
                        info.getRoomInfo());
            }
        }
    }
}
