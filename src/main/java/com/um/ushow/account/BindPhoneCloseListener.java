package com.um.ushow.account;

import android.content.DialogInterface;

/**
 * Dialog button listener that finishes its BindPhoneActivity whichever button was pressed, since
 * the index is never read.
 */
class BindPhoneCloseListener implements DialogInterface.OnClickListener {
	
	final BindPhoneActivity activity;
	
	BindPhoneCloseListener(BindPhoneActivity act) {
		this.activity = act;
	}
	
	@Override
    public void onClick(DialogInterface dialog, int which) {
	    activity.finish();
    }
}
