/*
 * Closes the video mode menu on the key-down of the menu key (82, KEYCODE_MENU) and consumes that
 * event. All other keys and actions pass through.
 */
package com.um.ushow.room;

import android.view.KeyEvent;
import android.view.View;

class VideoMenuKeyListener implements View.OnKeyListener {
    final VideoModeMenu menu;

    VideoMenuKeyListener(VideoModeMenu videoModeMenu) {
        menu = videoModeMenu;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != 82 || event.getAction() != 0) {
            return false;
        }
        menu.dismiss();
        return true;
    }
}
