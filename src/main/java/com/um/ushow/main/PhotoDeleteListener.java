/*
 * Dialog button handler that deletes the activity's selected photo. On the negative button it
 * shows a deleting message and asks the network manager to delete selectedNode's id for the
 * current uid, passing the activity and 1010 along.
 */
package com.um.ushow.main;

import android.content.DialogInterface;

import com.library.youshow.R;
import com.um.ushow.UShowApp;

class PhotoDeleteListener implements DialogInterface.OnClickListener {
	final PhotoListActivity activity;
	PhotoDeleteListener(PhotoListActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		int option = which;
		// Only the negative button starts the delete, and every other button does nothing here.
		if (option == DialogInterface.BUTTON_NEGATIVE) {
			activity.showMessage(activity
					.getString(R.string.toat_deleteing_pic));
			UShowApp app = (UShowApp) activity.getApplication();
			app.getNetworkManager().deletePhoto(app.getUid(),
					activity.selectedNode.id, activity, 1010);
		}
	}
}
