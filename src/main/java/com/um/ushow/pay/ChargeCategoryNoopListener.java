/*
 * Dialog button listener that does nothing, leaving the dialog to close on its own.
 */
package com.um.ushow.pay;

import android.content.DialogInterface;

class ChargeCategoryNoopListener implements
		android.content.DialogInterface.OnClickListener {
	final ChargeCategoryActivity activity;

	ChargeCategoryNoopListener(
			ChargeCategoryActivity chargecategoryactivity) {
		activity = chargecategoryactivity;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
	}
}
