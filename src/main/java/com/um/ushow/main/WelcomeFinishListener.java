/*
 * Dialog button handler that calls enterMain when dataReady is set and otherwise finishes the
 * welcome activity, with the same outcome as the exit listener.
 */
package com.um.ushow.main;

import android.content.DialogInterface;

class WelcomeFinishListener implements DialogInterface.OnClickListener {
	final WelcomeActivity welcome;
	WelcomeFinishListener(WelcomeActivity welcome){
		this.welcome = welcome;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (welcome.dataReady) {
			welcome.enterMain();
		} else {
			welcome.finish();
		}
	}
}
