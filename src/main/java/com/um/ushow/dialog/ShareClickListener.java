/*
 * On click, asks the BuyCarDialog's requester to call setCommunity with the current user's id and
 * the dialog's carId, reporting to that dialog with code 7.
 */
package com.um.ushow.dialog;

import android.content.DialogInterface;

import com.um.ushow.UShowApp;

class ShareClickListener implements DialogInterface.OnClickListener {

	final BuyCarDialog dialog;
	
	ShareClickListener(BuyCarDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.dialog.requester.setCommunity(UShowApp.getInstance().getUid(), this.dialog.carId, this.dialog, 7);
	}

}
