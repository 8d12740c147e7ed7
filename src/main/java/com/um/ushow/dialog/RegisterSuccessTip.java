/*
 * Posted shortly after a successful invite-code registration; it shows a prompt dialog with the
 * success text in the register dialog's context.
 */
package com.um.ushow.dialog;

import com.library.youshow.R;

class RegisterSuccessTip implements Runnable {
	final RegisterWithInviteDialog dialog;

	RegisterSuccessTip(RegisterWithInviteDialog dialog) {
		this.dialog = dialog;

	}

	@Override
	public void run() {
		String ms = dialog.context.getString(R.string.register_with_invitecode_success_tip);
		PromptDialog pDialog = new PromptDialog(dialog.context, ms, false);
		pDialog.show();
	}
}
