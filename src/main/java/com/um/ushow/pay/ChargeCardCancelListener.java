package com.um.ushow.pay;

import android.content.DialogInterface;

/**
 * Finishes the charge card activity when the dialog it is attached to is cancelled.
 */
class ChargeCardCancelListener implements DialogInterface.OnCancelListener {
	final ChargeCardActivity activity;

	ChargeCardCancelListener(ChargeCardActivity chargecardactivity) {
		activity = chargecardactivity;
	}

	@Override
	public void onCancel(DialogInterface dialoginterface) {
		activity.finish();
	}
}
