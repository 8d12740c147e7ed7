/*
 * Runnable that requests pay types with the fixed list of type codes in the string, keeps the
 * handle in chargeTaskId and counts the attempt.
 */
package com.um.ushow.pay;

class ChargeCategoryLoadTask implements Runnable {

	final ChargeCategoryActivity activity;

	ChargeCategoryLoadTask(ChargeCategoryActivity chargecategoryactivity) {
		activity = chargecategoryactivity;
	}

	@Override
	public void run() {
		activity.chargeTaskId = activity.chargeManager
				.getPayTypes(
						activity,
						0x58,
						"2,3,4,6,17,20,21,22,-1");
		// Counts every run, the first one included, so after the first request retryCount has
		// grown by one.
		activity.retryCount = activity.retryCount + 1;
	}
}
