/*
 * On click, logs statistics event 18 with value 6, then calls UiUtils.startCharge with the wrapped
 * BuyCarDialog's activity.
 */
package com.um.ushow.dialog;

import android.content.DialogInterface;

import com.um.ushow.statistics.StatisticsLogger;
import com.um.ushow.util.UiUtils;

class LogoutClickListener implements DialogInterface.OnClickListener {

	final BuyCarDialog dialog;
	
	LogoutClickListener(BuyCarDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		StatisticsLogger.logEvent18Value(6);
		UiUtils.startCharge(this.dialog.activity);
	}

}
