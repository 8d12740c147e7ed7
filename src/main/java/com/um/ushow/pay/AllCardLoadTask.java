package com.um.ushow.pay;

class AllCardLoadTask implements Runnable {
	final AllCardActivity activity;

	AllCardLoadTask(AllCardActivity allcardactivity) {
		activity = allcardactivity;
	}

	@Override
	public void run() {
		activity.cardTask = activity.cardLoader.loadCards(
				activity, activity.productId, 0x1f5);
	}
}
