/*
 * Dialog button handler that, on click, logs statistics event value 4 and then calls
 * UiUtils.startCharge with the gift popup's activity.
 */
package com.um.ushow.room.gift;

import android.content.DialogInterface;

import com.um.ushow.statistics.StatisticsLogger;
import com.um.ushow.util.UiUtils;

class ConfirmClickListener implements DialogInterface.OnClickListener{

		final GiftPopupWindow popupWindow;
		
		ConfirmClickListener(GiftPopupWindow popup){
			popupWindow = popup;
		}
		
		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			
			StatisticsLogger.logEvent18Value(4);
			UiUtils.startCharge(popupWindow.activity);
		}
	
}
