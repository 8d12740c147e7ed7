/*
 * Button handler that dismisses the prompt dialog given at construction and then calls the
 * activity's after-dialog step, ignoring which button fired.
 */
package com.um.ushow.room;

import android.content.DialogInterface;

import com.um.ushow.dialog.PromptDialog;

class DialogDismissClickListener implements DialogInterface.OnClickListener {
	final ChatRoomActivity activity;
	private final PromptDialog dialog;

	DialogDismissClickListener(ChatRoomActivity activity, PromptDialog dialog){
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1)
    {
    	dialog.dismiss();
    	activity.afterDialogClosed();
    }
}
