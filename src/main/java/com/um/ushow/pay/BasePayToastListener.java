/*
 * Dialog button listener that calls UiUtils.checkRoom with the activity and amount fixed at
 * construction, whatever button is pressed.
 */
package com.um.ushow.pay;

import android.app.Activity;
import android.content.DialogInterface;

import com.um.ushow.util.UiUtils;

class BasePayToastListener implements android.content.DialogInterface.OnClickListener {

	private final Activity activity;
	private final long amount;
	
	BasePayToastListener(Activity activity, long amount) {
		this.activity = activity;
		this.amount = amount;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		UiUtils.checkRoom(activity, amount);
	}
}
