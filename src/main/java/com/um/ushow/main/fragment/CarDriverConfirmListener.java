/*
 * Handles the confirm button of the prompt shown after a car purchase. For a logged-in user it
 * asks the server to make selectedCarId the default car, tagged with operation 7.
 */
package com.um.ushow.main.fragment;

import android.content.DialogInterface;

import com.library.youshow.R;
import com.um.ushow.UShowApp;
import com.um.ushow.util.UiUtils;

class CarDriverConfirmListener implements DialogInterface.OnClickListener {
	final StoreFragment storeFragment;

	CarDriverConfirmListener(StoreFragment storeFragment) {
		this.storeFragment = storeFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The request is sent only when requireLogin returns false; tag 7 equals
		// StoreFragment.requestSetDriver, whose success toast comes from onSuccess.
		if (!UiUtils.requireLogin(storeFragment.getActivity(),
				storeFragment.getString(R.string.Not_logged_in)))
			StoreFragment.requestManager.setCommunity(UShowApp.getInstance().getUserInfo()
					.getUserId(), storeFragment.selectedCarId, storeFragment,  7);
	}
}
