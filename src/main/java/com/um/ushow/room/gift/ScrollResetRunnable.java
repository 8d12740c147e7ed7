/*
 * When run, scrolls the popup's tab strip back to x 0.
 */
package com.um.ushow.room.gift;

class ScrollResetRunnable implements Runnable {

	final ScrollToEndRunnable parent;

	ScrollResetRunnable(ScrollToEndRunnable p) {
		parent = p;
	}

	@Override
	public void run() {

		parent.popupWindow.scrollTabTo(parent.popupWindow.tabScroll, 0);
	}
}
