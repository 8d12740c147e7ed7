/*
 * Dialog button handler that finishes the welcome activity while dataReady is false, and otherwise
 * calls enterMain to continue.
 */
package com.um.ushow.main;

import android.content.DialogInterface;

class WelcomeExitListener implements DialogInterface.OnClickListener {

	final WelcomeActivity activity;
	WelcomeExitListener(WelcomeActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (!activity.dataReady) {
			activity.finish();
		} else {
			activity.enterMain();
		}
	}
}
