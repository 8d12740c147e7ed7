/*
 * Click handler for BuyCarDialog. When canGoToShop is set, it calls PersonHomeActivity.startShop
 * with 2 and dismisses the popup. Otherwise, if UiUtils.notifyIfNotLogin returns false, it shows
 * the progress bar and requests car info for user.id with code 9.
 */
package com.um.ushow.dialog;

import android.view.View;

import com.library.youshow.R;
import com.um.ushow.data.CarInfo;
import com.um.ushow.main.PersonHomeActivity;
import com.um.ushow.util.UiUtils;

class VisitorClickListener implements View.OnClickListener {

	final BuyCarDialog dialog;
	private final CarInfo user;
	
	VisitorClickListener(BuyCarDialog dialog, CarInfo user){
		this.dialog = dialog;
		this.user = user;
	}
	
	@Override
	public void onClick(View v) {
		if(dialog.canGoToShop){
			PersonHomeActivity.startShop(dialog.activity, 2);
			dialog.popup.dismiss();
		} else if(!UiUtils.notifyIfNotLogin(dialog.activity, R.string.visitor_dialog_tip1, 0)){
			dialog.progressBar.setVisibility(View.VISIBLE);
			dialog.requester.getCarInfo(dialog, 9, user.id);
		}
	}

}
