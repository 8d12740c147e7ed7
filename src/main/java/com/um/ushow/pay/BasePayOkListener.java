/*
 * Dialog button listener that finishes the pay activity whichever button is pressed.
 */
package com.um.ushow.pay;

import android.content.DialogInterface;

class BasePayOkListener implements android.content.DialogInterface.OnClickListener {

	final BasePayActivity activity;

	BasePayOkListener(BasePayActivity basepayactivity) {
		activity = basepayactivity;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		activity.finish();
	}
}
