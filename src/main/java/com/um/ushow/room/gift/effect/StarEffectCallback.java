/*
 * Runs the view's handler messages: message 1 stops drawing and message 2 starts the fade-out.
 * Every message returns true, so the handler treats all of them as handled.
 */
package com.um.ushow.room.gift.effect;

import android.os.Handler;
import android.os.Message;

class StarEffectCallback implements Handler.Callback {

    final StarEffectView view;

    StarEffectCallback(StarEffectView view) {
        this.view = view;
    }

    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            view.stopDrawing();
        } else if (msg.what == 2) {
            view.startFadeOut();
        }
        return true;
    }
}
