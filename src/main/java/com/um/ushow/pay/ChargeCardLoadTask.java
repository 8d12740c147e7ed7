package com.um.ushow.pay;

class ChargeCardLoadTask implements Runnable {

	final ChargeCardActivity activity;

	ChargeCardLoadTask(ChargeCardActivity chargecardactivity) {
		activity = chargecardactivity;
	}

	@Override
	public void run() {
		activity.cardTask = activity.cardLoader.loadCards(
				activity, activity.cardId, 0x1f5);
	}
}
