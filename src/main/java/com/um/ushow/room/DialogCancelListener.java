/*
 * Cancel hook that runs the chat room's after-dialog step when a dialog is cancelled, for example
 * with the back key.
 */
package com.um.ushow.room;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
	final ChatRoomActivity activity;

	DialogCancelListener(ChatRoomActivity activity){
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.afterDialogClosed();
	}
}
