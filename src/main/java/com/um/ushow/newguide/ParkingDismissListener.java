/*
 * Clears the guide's shared popupWindow reference when the parking popup is dismissed.
 */
package com.um.ushow.newguide;

import android.widget.PopupWindow;

class ParkingDismissListener implements PopupWindow.OnDismissListener {
	final NewGuide newGuide;

	ParkingDismissListener(NewGuide newGuide) {
		this.newGuide = newGuide;
	}

	@Override
	public void onDismiss() {
		newGuide.popupWindow = null;
	}
}
