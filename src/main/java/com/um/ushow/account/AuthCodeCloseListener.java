/*
 * Dialog button listener that finishes the AuthCodeActivity it was built with; the button index is
 * ignored.
 */
package com.um.ushow.account;

import android.content.DialogInterface;

class AuthCodeCloseListener implements DialogInterface.OnClickListener {
	
	final AuthCodeActivity activity;
	
	AuthCodeCloseListener(AuthCodeActivity act) {
		this.activity = act;
	}
	
	@Override
    public void onClick(DialogInterface dialog, int which) {
	    activity.finish();
    }
}
