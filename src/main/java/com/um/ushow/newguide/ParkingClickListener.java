/*
 * Dismisses the parking guide, then replays a click on the real parking button so its own handler
 * runs.
 */
package com.um.ushow.newguide;

import android.view.View;

class ParkingClickListener implements View.OnClickListener {
	final NewGuide newGuide;
	private final View targetView;

	ParkingClickListener(NewGuide newGuide, View targetView) {
		this.newGuide = newGuide;
		this.targetView = targetView;
	}

	@Override
	public void onClick(View v) {
		newGuide.popupWindow.dismiss();
		targetView.performClick();
	}
}
