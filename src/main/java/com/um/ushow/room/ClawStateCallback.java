/*
 * Updates the claw button's image from the controller's clawProgress each time a message reaches
 * clawStateHandler. Once progress reaches 60, the button switches to the ready selector and the
 * claw timer is stopped.
 */
package com.um.ushow.room;

import android.os.Handler;
import android.os.Message;

import com.library.youshow.R;

class ClawStateCallback implements Handler.Callback {
    final RoomOverlayController outer;

    ClawStateCallback(RoomOverlayController controller) {
        this.outer = controller;
    }

    @Override
    public boolean handleMessage(Message message) {
        if(this.outer.clawProgress >= 60) {
            this.outer.clawButton.setBackgroundResource(R.drawable.addclaw_bnt_selector);
            this.outer.stopClawTimer();
        } else {
            // Frames change only at 1, 8, 16, 24, 32, 40 and 50; any other value below 60 keeps
            // the last frame, so progress 20 still shows claw_2.
            if(1 == this.outer.clawProgress) {
                this.outer.clawButton.setBackgroundResource(R.drawable.claw_0);
            } else if(8 == this.outer.clawProgress) {
                this.outer.clawButton.setBackgroundResource(R.drawable.claw_1);
            } else if(16 == this.outer.clawProgress) {
                this.outer.clawButton.setBackgroundResource(R.drawable.claw_2);
            } else if(24 == this.outer.clawProgress) {
                this.outer.clawButton.setBackgroundResource(R.drawable.claw_3);
            } else if(32 == this.outer.clawProgress) {
                this.outer.clawButton.setBackgroundResource(R.drawable.claw_4);
            } else if(40 == this.outer.clawProgress) {
                this.outer.clawButton.setBackgroundResource(R.drawable.claw_5);
            } else if(50 == this.outer.clawProgress) {
                this.outer.clawButton.setBackgroundResource(R.drawable.claw_6);
            }
        }

        // Returning true marks the message as handled.
        return true;
    }
}
