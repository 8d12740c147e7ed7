/*
 * Dialog button handler that calls the welcome activity's reload for any button and does not check
 * which one was pressed.
 */
package com.um.ushow.main;

import android.content.DialogInterface;

class WelcomeCancelListener implements DialogInterface.OnClickListener {
	final WelcomeActivity welcome;
	WelcomeCancelListener(WelcomeActivity welcome){
		this.welcome=welcome;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		welcome.reload();
	}
}
