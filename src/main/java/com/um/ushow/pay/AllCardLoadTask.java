/*
 * Runnable that requests pay type options for the activity's current itemId and keeps the request
 * handle in itemRequestId.
 */
package com.um.ushow.pay;

class AllCardLoadTask implements Runnable {
	final AllCardActivity activity;

	AllCardLoadTask(AllCardActivity allcardactivity) {
		activity = allcardactivity;
	}

	@Override
	public void run() {
		activity.itemRequestId = activity.apiClient.getPayTypeOptions(
				activity, activity.itemId, 0x1f5);
	}
}
