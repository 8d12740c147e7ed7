/*
 * Dialog button listener that only closes the activity's dialog without finishing the fast charge
 * screen.
 */
package com.um.ushow.pay;

import android.content.DialogInterface;

class FastchargeRetryListener implements
		android.content.DialogInterface.OnClickListener {
	final FastchargeActivity activity;

	FastchargeRetryListener(FastchargeActivity fastchargeactivity) {
		activity = fastchargeactivity;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		activity.dismissDialog();
	}
}
