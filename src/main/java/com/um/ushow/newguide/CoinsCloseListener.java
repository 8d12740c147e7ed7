/*
 * Dismisses the coins guide when its close button is clicked.
 */
package com.um.ushow.newguide;

import android.view.View;

class CoinsCloseListener implements View.OnClickListener {
	final NewGuide newGuide;

	CoinsCloseListener(NewGuide newGuide) {
		this.newGuide = newGuide;
	}

	@Override
	public void onClick(View v) {
		newGuide.popupWindow.dismiss();
	}
}
