/*
 * Confirms deleting the fragment's selected photo. On the negative button (-2,
 * DialogInterface.BUTTON_NEGATIVE) it shows a progress message through the callback and requests
 * deletion with action code 5, with the fragment as result listener.
 */
package com.um.ushow.main.fragment;

import android.content.DialogInterface;

import com.library.youshow.R;
import com.um.ushow.UShowApp;

class DeletePicClickListener implements DialogInterface.OnClickListener {

	final PersonHomeFragment fragment;
	private final DialogCallback callback;

	DeletePicClickListener(PersonHomeFragment fragment, final DialogCallback callback) {
		this.fragment = fragment;
		this.callback = callback;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (which == -2) {
			callback.showMessage(fragment.getString(R.string.toat_deleteing_pic));

			UShowApp app = fragment.getApp();
			app.getNetworkManager().deletePhoto(app.getUid(), fragment.selectedPhoto.id, fragment, 5);
		}
	}
}
