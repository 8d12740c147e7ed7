/*
 * Broadcast receiver that, on any intent it is registered for, closes the activity's current
 * prompt dialog and runs the after-dialog step.
 */
package com.um.ushow.room;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DismissReceiver extends BroadcastReceiver {
	final ChatRoomActivity activity;

	DismissReceiver(ChatRoomActivity activity){
		this.activity = activity;
	}

	@Override
	public void onReceive(Context arg0, Intent arg1) {
    	if(activity.promptDialog != null) activity.promptDialog.dismiss();
    	// The field is cleared even when it was already null, so no dismissed dialog stays
    	// referenced.
    	activity.promptDialog = null;
    	activity.afterDialogClosed();
	}
}
