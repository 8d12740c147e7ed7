/*
 * Dialog button handler that sets the welcome activity's errorCode to 6 before calling
 * checkLoginState, so the check runs with the new code.
 */
package com.um.ushow.main;

import android.content.DialogInterface;

class WelcomeRetryListener implements DialogInterface.OnClickListener{
	final WelcomeActivity welcome;
	WelcomeRetryListener(WelcomeActivity welcome){
		this.welcome=welcome;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		welcome.errorCode = 6;
		welcome.checkLoginState();
	}
}
