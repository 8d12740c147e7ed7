package com.um.ushow.account;

import android.content.DialogInterface;

/**
 * Dialog button handler that logs the user out, whichever button is pressed.
 */
class PersonEditDismissListener implements DialogInterface.OnClickListener {
	
	final PersonEditActivity activity;
	
	PersonEditDismissListener(PersonEditActivity act) {
		this.activity = act;
	}
	
	@Override
    public void onClick(DialogInterface dialog, int which) {
		activity.logout();
    }
}
