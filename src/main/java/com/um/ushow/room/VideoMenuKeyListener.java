package com.um.ushow.room;

import android.view.KeyEvent;
import android.view.View;

class VideoMenuKeyListener implements View.OnKeyListener {
    final VideoModeMenu this_;

    VideoMenuKeyListener(VideoModeMenu videoModeMenu) {
        this_ = videoModeMenu;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // 82 is KEYCODE_MENU and 0 is ACTION_DOWN. A Menu press dismisses and is consumed, and
        // other keys pass through.
        if (keyCode != 82 || event.getAction() != 0) {
            return false;
        }
        this_.dismiss();
        return true;
    }
}
