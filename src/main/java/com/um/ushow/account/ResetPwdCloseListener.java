package com.um.ushow.account;

import android.content.DialogInterface;

/**
 * Dialog button listener that finishes its ResetPwdActivity whichever button was pressed.
 */
class ResetPwdCloseListener implements DialogInterface.OnClickListener {
	
	final ResetPwdActivity activity;
	
	ResetPwdCloseListener(ResetPwdActivity act) {
		this.activity = act;
	}
	
	@Override
    public void onClick(DialogInterface dialog, int which) {
	    activity.finish();
    }
}
