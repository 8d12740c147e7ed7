/*
 * Deferred call that selects the stored page position on the gift popup.
 */
package com.um.ushow.room.gift;

class PageSelectRunnable implements Runnable {

	final GiftPopupWindow popupWindow;
	private final int position;

	PageSelectRunnable(GiftPopupWindow popup, int pos) {
		popupWindow = popup;
		position = pos;
	}

	@Override
	public void run() {

		popupWindow.selectPage(position);
	}
}
