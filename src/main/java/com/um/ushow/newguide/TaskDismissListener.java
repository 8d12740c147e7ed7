/*
 * On every dismissal this makes the hidden task button visible again and clears the guide's
 * popupWindow reference.
 */
package com.um.ushow.newguide;

import android.view.View;
import android.widget.PopupWindow;

class TaskDismissListener implements PopupWindow.OnDismissListener {
	final NewGuide newGuide;
	private final View targetView;

	TaskDismissListener(NewGuide newGuide, View targetView) {
		this.newGuide = newGuide;
		this.targetView = targetView;
	}

	@Override
	public void onDismiss() {
		targetView.setVisibility(View.VISIBLE);
		newGuide.popupWindow = null;
	}
}
