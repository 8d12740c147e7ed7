/*
 * Dialog dismiss hook: whenever its dialog closes, by any route, the chat room activity is asked
 * to show the parking hint.
 */
package com.um.ushow.room;

import android.content.DialogInterface;

class ActivityDismissListener implements DialogInterface.OnDismissListener {
	final ChatRoomActivity activity;
	
	ActivityDismissListener(ChatRoomActivity activity){
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.showSnatchParkingHint();
	}
}
