/*
 * When the login progress dialog closes while a request id is still held, as on a user cancel,
 * passes that id to setSessionState with true and then clears it.
 */
package com.um.ushow.main.fragment;

import android.content.DialogInterface;

class LoginDismissListener implements DialogInterface.OnDismissListener {

	final LoginFragment fragment;

	LoginDismissListener(LoginFragment fragment) {
		this.fragment = fragment;
	}

	public void onDismiss(DialogInterface dialog) {
		if (fragment.loginRequestId != null) {
			fragment.app.getNetworkManager().setSessionState(fragment.loginRequestId, true);
			fragment.loginRequestId = null;
		}
	}
}
