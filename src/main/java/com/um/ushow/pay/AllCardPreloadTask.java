/*
 * Runnable that requests recharge types for the activity's typeId, passing 500, and keeps the
 * request handle in valueRequestId.
 */
package com.um.ushow.pay;

class AllCardPreloadTask implements Runnable {

	final AllCardActivity activity;

	AllCardPreloadTask(AllCardActivity allcardactivity) {
		activity = allcardactivity;
	}

	@Override
	public void run() {
		activity.valueRequestId = activity.apiClient.getRechargeTypes(activity, activity.typeId, 500);
	}
}
