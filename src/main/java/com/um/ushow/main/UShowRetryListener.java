/*
 * Dialog button handler that sets loginStatus to 6 and then calls handleLoginStatus, so that call
 * reads the new status.
 */
package com.um.ushow.main;

import android.content.DialogInterface;

class UShowRetryListener implements DialogInterface.OnClickListener {
	final UShow show;

	UShowRetryListener(UShow show) {
		this.show = show;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		show.loginStatus = 6;
		show.handleLoginStatus();
	}
}
