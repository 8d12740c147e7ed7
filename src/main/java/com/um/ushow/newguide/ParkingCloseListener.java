/*
 * Dismisses the parking guide when its close button is clicked.
 */
package com.um.ushow.newguide;

import android.view.View;

class ParkingCloseListener implements View.OnClickListener {
	final NewGuide newGuide;

	ParkingCloseListener(NewGuide newGuide) {
		this.newGuide = newGuide;
	}

	@Override
	public void onClick(View v) {
		newGuide.popupWindow.dismiss();
	}
}
