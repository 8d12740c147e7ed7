/*
 * Button listener for the charge-failure dialog built in AlipayMessageHandler. Any button finishes
 * that handler's activity, whichever index is passed.
 */
package com.um.ushow.pay;

import android.content.DialogInterface;

class AlipayFinishListener implements
		android.content.DialogInterface.OnClickListener {

	final AlipayMessageHandler handler;

	AlipayFinishListener(AlipayMessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		handler.activity.finish();
	}
}
