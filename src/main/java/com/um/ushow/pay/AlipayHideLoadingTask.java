/*
 * Runnable that hides the handler activity's loading indicator; AlipayMessageHandler posts it with
 * a 1.5 second delay.
 */
package com.um.ushow.pay;

class AlipayHideLoadingTask implements Runnable {

	final AlipayMessageHandler handler;

	AlipayHideLoadingTask(AlipayMessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.activity.hideLoading();
	}
}
