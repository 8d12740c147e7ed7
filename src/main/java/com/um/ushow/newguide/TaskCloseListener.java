/*
 * Dismisses the task guide when its close button is clicked.
 */
package com.um.ushow.newguide;

import android.view.View;

class TaskCloseListener implements View.OnClickListener {
	final NewGuide newGuide;

	TaskCloseListener(NewGuide newGuide) {
		this.newGuide = newGuide;
	}

	@Override
	public void onClick(View v) {
		newGuide.popupWindow.dismiss();
	}
}
