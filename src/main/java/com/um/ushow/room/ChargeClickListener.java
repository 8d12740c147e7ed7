/*
 * Click handler for a mobile-data tip dialog that saves the user's opt-out in the app settings
 * when the dialog's checkbox is ticked.
 */
package com.um.ushow.room;

import android.view.View;

import com.um.ushow.UShowApp;
import com.um.ushow.dialog.GprsTipDialog;

class ChargeClickListener implements View.OnClickListener{
	final ChatRoomActivity activity;
	private final GprsTipDialog dialog;
	
	ChargeClickListener(ChatRoomActivity activity, GprsTipDialog dialog){
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
    public void onClick(View v)
    {
        // The checkbox is read at click time, and only a checked box writes to settings; an
        // unchecked click leaves settings unchanged.
        if (dialog.isChecked()) 
            UShowApp.getInstance().getSettings().disableGprsTip();
    }
}
