/*
 * Dismiss handler that ignores the dismiss event and only keeps its gift popup.
 */
package com.um.ushow.room.gift;

import android.content.DialogInterface;

class EmptyDismissListener implements DialogInterface.OnDismissListener{
	
	final GiftPopupWindow popupWindow;
	
	EmptyDismissListener(GiftPopupWindow popup){
		popupWindow = popup;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}

}
