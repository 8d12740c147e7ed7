/*
 * Dialog button handler that calls enterMain when the welcome activity's dataReady flag is set,
 * and otherwise finishes the welcome activity.
 */
package com.um.ushow.main;

import android.content.DialogInterface;

class  WelcomeBackListener implements DialogInterface.OnClickListener {
	final WelcomeActivity welcome;
	WelcomeBackListener(WelcomeActivity welcome){
		this.welcome=welcome;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (!welcome.dataReady) {
			welcome.finish();
		} else {
			welcome.enterMain();
		}
	}
};
