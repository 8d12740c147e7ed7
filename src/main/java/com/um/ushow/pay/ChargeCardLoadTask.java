/*
 * Runnable that requests pay type options for payCardTypeId and keeps the request handle in
 * valueRequestId.
 */
package com.um.ushow.pay;

class ChargeCardLoadTask implements Runnable {

	final ChargeCardActivity activity;

	ChargeCardLoadTask(ChargeCardActivity chargecardactivity) {
		activity = chargecardactivity;
	}

	@Override
	public void run() {
		activity.valueRequestId = activity.apiClient.getPayTypeOptions(
				activity, activity.payCardTypeId, 0x1f5);
	}
}
