/*
 * Retry button handler that dismisses the prompt dialog passed at construction and then returns
 * control to the activity's after-dialog step.
 */
package com.um.ushow.room;

import android.content.DialogInterface;

import com.um.ushow.dialog.PromptDialog;

class RetryDialogClickListener implements DialogInterface.OnClickListener {
	final ChatRoomActivity activity;
	private final PromptDialog dialog;

	RetryDialogClickListener(ChatRoomActivity activity, PromptDialog dialog){
		this.activity = activity;
		this.dialog = dialog;
	}

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Closes the captured dialog, not the callback parameter, which this field shadows.
        this.dialog.dismiss();
        activity.afterDialogClosed();
    }
}
