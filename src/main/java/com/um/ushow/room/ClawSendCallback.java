/*
 * Handles the network reply for a claw send started by RoomOverlayController.sendClaw. On success
 * it plays the claw animation and restarts the cooldown timer; on failure it shows the server's
 * description or a fallback toast. Every path clears clawSending and pendingClawRequest so that
 * the next send is allowed.
 */
package com.um.ushow.room;

import com.um.ushow.httppacket.Response;
import com.um.ushow.net.ResultListener;
import com.um.ushow.util.UiUtils;

class ClawSendCallback implements ResultListener {
    final RoomOverlayController outer;

    ClawSendCallback(RoomOverlayController controller) {
        this.outer = controller;
    }

    @Override
    public void onError(int packetId, String msg, int id) {
        UiUtils.showToast("爪子没能送出，请确保您当前网络可用", 1000);
        this.outer.clawSending = false;
        this.outer.pendingClawRequest = -1;
    }

    @Override
    public void onSuccess(Response response, int id) {
        if(response.isSuccess()) {
            this.outer.playClawAnimation();
            this.outer.startClawTimer();
        } else if(response.resultDesc != null && response.resultDesc.length() > 0) {
            UiUtils.showToast(response.resultDesc, 1000);
        } else {
            UiUtils.showToast("送爪子失败，请稍后重试", 1000);
        }

        RoomOverlayController controller = this.outer;
        controller.clawSending = false;
        controller.pendingClawRequest = -1;
    }
}
