/*
 * Finishes the pay activity whenever the dialog it is attached to is dismissed.
 */
package com.um.ushow.pay;

import android.content.DialogInterface;

class BasePayDismissListener implements DialogInterface.OnDismissListener {
	final BasePayActivity activity;

	BasePayDismissListener(BasePayActivity basepayactivity) {
		activity = basepayactivity;
	}

	@Override
	public void onDismiss(DialogInterface dialoginterface) {
		activity.finish();
	}
}
