package com.um.ushow.newguide;

import android.widget.PopupWindow;

/**
 * Clears the guide's shared popupWindow reference whenever the chat popup is dismissed, by any
 * path.
 */
class ChatDismissListener implements PopupWindow.OnDismissListener {
	final NewGuide newGuide;

	ChatDismissListener(NewGuide newGuide) {
		this.newGuide = newGuide;
	}

	@Override
	public void onDismiss() {
		newGuide.popupWindow = null;
	}
}
