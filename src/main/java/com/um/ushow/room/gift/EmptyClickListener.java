/*
 * Dialog click handler that does nothing on click and only keeps its gift popup.
 */
package com.um.ushow.room.gift;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener{
	
	final GiftPopupWindow popupWindow;
	
	EmptyClickListener(GiftPopupWindow popup){
		popupWindow = popup;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		
	}

}
