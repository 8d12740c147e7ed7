package com.um.ushow.main.fragment;

import android.os.Handler;
import android.os.Message;

/**
 * Handler given to the activity through setCallbackHandler. On message 0 it enables sliding only
 * when the pager exists and shows page 0, the same rule showTab uses, and disables it otherwise.
 */
class TabSwitchHandler extends Handler {
    
    final HallFragment hallFragment;
    
    TabSwitchHandler(HallFragment hallFragment) {
        this.hallFragment = hallFragment;
    }
    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 0) {
            if (hallFragment.pager != null && hallFragment.pager.getCurrentItem() == 0) {
                hallFragment.activity.setSlidingEnabled(true);
            } else {
                hallFragment.activity.setSlidingEnabled(false);
            }
        }
    }
    
}
