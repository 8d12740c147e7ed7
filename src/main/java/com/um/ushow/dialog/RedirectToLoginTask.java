/*
 * Posted after the register dialog closes. It calls LoginActivity.start with true and finishes the
 * hosting activity.
 */
package com.um.ushow.dialog;

import com.um.ushow.account.LoginActivity;

class RedirectToLoginTask implements Runnable {
	final RegisterWithInviteDialog dialog;

	RedirectToLoginTask(RegisterWithInviteDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		LoginActivity.start(dialog.activity, true);
		dialog.activity.finish();
	}
}
