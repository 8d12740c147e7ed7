/*
 * Runnable that requests pay type options for the activity's rechargeId and keeps the returned
 * request handle in orderTask.
 */
package com.um.ushow.pay;

class AlipayLoadPricesTask implements Runnable {

	final AlipayActivity activity;

	AlipayLoadPricesTask(AlipayActivity alipayactivity) {
		activity = alipayactivity;
	}

	@Override
	public void run() {
		((AlipayActivity) activity).orderTask = activity.orderCreator
				.getPayTypeOptions(
						activity,
						activity.rechargeId,
						0x1f5);
	}
}
