package com.um.ushow.pay;

class AllCardPreloadTask implements Runnable {

	final AllCardActivity activity;

	AllCardPreloadTask(AllCardActivity allcardactivity) {
		activity = allcardactivity;
	}

	@Override
	public void run() {
		activity.cardLoader.preload(activity, activity.cardId, 500);
	}
}
