/*
 * Cancel-button handler for a push dialog: it cancels the dialog, then reports the secondary
 * action with the dialog's push data to the helper if one is set.
 */
package com.um.ushow.dialog;

import android.view.View;

class CancelClickListener implements android.view.View.OnClickListener {
	final PushDialog dialog;

	CancelClickListener(PushDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
		if (dialog.helper != null) {
			dialog.helper.onSecondaryAction(v, dialog.data);
		}
	}
}
