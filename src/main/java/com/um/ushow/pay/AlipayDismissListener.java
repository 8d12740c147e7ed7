/*
 * Finishes the activity owned by the given AlipayMessageHandler whenever the dialog it is attached
 * to is dismissed, by a button or otherwise.
 */
package com.um.ushow.pay;

import android.content.DialogInterface;

class AlipayDismissListener implements DialogInterface.OnDismissListener {

	final AlipayMessageHandler handler;

	AlipayDismissListener(AlipayMessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onDismiss(DialogInterface dialoginterface) {
		handler.activity.finish();
	}
}
