/*
 * Confirm listener of the username tip dialog. If the hall fragment is still visible and isSdkMode
 * returns true, it shows the new-task guide anchored on the task box button.
 */
package com.um.ushow.main.fragment;

import android.content.DialogInterface;

import com.um.ushow.main.UShow;
import com.um.ushow.newguide.NewGuide;

class TipConfirmListener implements DialogInterface.OnClickListener {
    
    final HallFragment hallFragment;
    
    TipConfirmListener(HallFragment hallFragment) {
        this.hallFragment = hallFragment;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!hallFragment.isHidden()) {
            if (((UShow) hallFragment.getActivity()).isSdkMode()) {
                NewGuide.showNewTaskGuide(hallFragment.getActivity(), hallFragment.taskBoxButton);
            }
        }
    }
    
}
