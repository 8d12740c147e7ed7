/*
 * Handles the cancel button of HallFragment's retry prompt by clearing the static dialogShowing
 * flag, so a later error can open a new prompt.
 */
package com.um.ushow.main.fragment;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
    
    final HallFragment hallFragment;
    
    DialogCancelListener(HallFragment hallFragment) {
        this.hallFragment = hallFragment;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        HallFragment.dialogShowing = false;
    }
    
}
