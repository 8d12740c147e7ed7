/*
 * Clears the guide's shared popupWindow reference when the coins popup is dismissed.
 */
package com.um.ushow.newguide;

import android.widget.PopupWindow;

class CoinsDismissListener implements PopupWindow.OnDismissListener {
	final NewGuide newGuide;

	CoinsDismissListener(NewGuide newGuide) {
		this.newGuide = newGuide;
	}

	@Override
	public void onDismiss() {
		newGuide.popupWindow = null;
	}
}
