/*
 * Dialog cancel listener that finishes the pay activity only when it was built with a true flag.
 * Otherwise a cancel leaves the screen open.
 */
package com.um.ushow.pay;

import android.content.DialogInterface;

class BasePayCancelListener implements android.content.DialogInterface.OnCancelListener {
	final BasePayActivity activity;
	private final boolean finishOnCancel;

	BasePayCancelListener(BasePayActivity basepayactivity, boolean flag) {
		activity = basepayactivity;
		finishOnCancel = flag;
	}

	@Override
	public void onCancel(DialogInterface dialoginterface) {
		if (finishOnCancel)
			activity.finish();
	}
}
