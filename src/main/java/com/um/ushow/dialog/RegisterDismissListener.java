/*
 * Runs when the register wait dialog closes. If a request is still pending, it passes the request
 * id and true to the network manager's setSessionState, then clears the id.
 */
package com.um.ushow.dialog;

import android.content.DialogInterface;

class RegisterDismissListener implements DialogInterface.OnDismissListener {
	final RegisterWithInviteDialog dialog;

	RegisterDismissListener(RegisterWithInviteDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (this.dialog.requestId != null) {
			this.dialog.app.getNetworkManager().setSessionState(this.dialog.requestId.intValue(), true);
			this.dialog.requestId = null;
		}
	}
}
