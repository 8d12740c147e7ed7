/*
 * Dismisses the popup when the menu key is pressed down, and reports that key as handled.
 */
package com.um.ushow.views;

import android.view.KeyEvent;
import android.view.View;

class MenuKeyListener implements View.OnKeyListener {
	final SpinnerPopupWindow popup;

	MenuKeyListener( SpinnerPopupWindow popup ) {
		this.popup = popup;
	}

	public boolean onKey( View v, int keyCode, KeyEvent event ) {
		boolean handled = false;
		// Only ACTION_DOWN counts, so the matching key-up does not trigger a second dismiss.
		if( keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN ) {
			popup.dismiss();
			handled = true;
		}
		return handled;
	}
}
