/*
 * Dialog button listener that only clears the activity's busy flag, so another action can start;
 * the dialog is left to close itself.
 */
package com.um.ushow.pay;

import android.content.DialogInterface;

class ChargeCategoryCancelListener implements
		android.content.DialogInterface.OnClickListener {
	final ChargeCategoryActivity activity;

	ChargeCategoryCancelListener(
			ChargeCategoryActivity chargecategoryactivity) {
		activity = chargecategoryactivity;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		activity.busy = false;
	}
}
