/*
 * Dialog button handler that forwards any button press to the welcome activity's onBackConfirmed
 * and does not check which button was chosen.
 */
package com.um.ushow.main;

import android.content.DialogInterface;

class WelcomeActivityBackListener implements DialogInterface.OnClickListener {

	final WelcomeActivity activity;

	WelcomeActivityBackListener(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.onBackConfirmed();
	}
}
