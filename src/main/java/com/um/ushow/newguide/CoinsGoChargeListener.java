/*
 * Closes the coins guide and then starts the charge flow through UiUtils.startCharge for the
 * stored activity. It is attached to both charge and task buttons.
 */
package com.um.ushow.newguide;

import android.app.Activity;
import android.view.View;

import com.um.ushow.util.UiUtils;

class CoinsGoChargeListener implements View.OnClickListener {
	final NewGuide newGuide;
	private final Activity activity;

	CoinsGoChargeListener(NewGuide newGuide, Activity activity) {
		this.newGuide = newGuide;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		newGuide.popupWindow.dismiss();
		UiUtils.startCharge(activity);
	}
}
