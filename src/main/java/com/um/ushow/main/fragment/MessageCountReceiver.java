/*
 * Registered by HallFragment.onCreate for ACTION_SHOW_MESSAGECOUNT. The action is checked again
 * here, so only that action calls refreshBadge on the fragment.
 */
package com.um.ushow.main.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MessageCountReceiver extends BroadcastReceiver {
    
    final HallFragment hallFragment;
    
    MessageCountReceiver(HallFragment hallFragment) {
        this.hallFragment = hallFragment;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("ACTION_SHOW_MESSAGECOUNT".equals(intent.getAction())) {
            hallFragment.refreshBadge();
        }
    }
    
}
