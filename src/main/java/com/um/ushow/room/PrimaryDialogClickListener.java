/*
 * Button handler that dismisses whatever prompt dialog the activity holds at that moment and then
 * runs its after-dialog step.
 */
package com.um.ushow.room;

import android.content.DialogInterface;

class PrimaryDialogClickListener implements DialogInterface.OnClickListener {
	final ChatRoomActivity activity;

	PrimaryDialogClickListener(ChatRoomActivity activity){
		this.activity = activity;
	}

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The field is read at click time, so this targets the activity's current dialog rather
        // than one captured earlier.
        activity.promptDialog.dismiss();
        activity.afterDialogClosed();
    }
}
