/*
 * Reacts to a popup window closing by calling dismiss() on the popup field of the given
 * BuyCarDialog.
 */
package com.um.ushow.dialog;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	final BuyCarDialog dialog;
	PopupDismissListener(BuyCarDialog d) {
		dialog = d;
	}

	@Override
	public void onDismiss() {
		dialog.popup.dismiss();
	}

}
