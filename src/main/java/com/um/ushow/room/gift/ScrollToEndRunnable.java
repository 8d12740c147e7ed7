/*
 * Scrolls the popup's tab strip to its end, which is the tab layout's measured width minus the
 * scroll view's width. It then posts a scroll back to 0 one second later.
 */
package com.um.ushow.room.gift;

import android.os.Handler;

class ScrollToEndRunnable implements Runnable {

	final GiftPopupWindow popupWindow;

	ScrollToEndRunnable(GiftPopupWindow popup) {
		popupWindow = popup;
	}

	@Override
	public void run() {

		int endX = popupWindow.tabLayout.getMeasuredWidth()
				- popupWindow.tabScroll.getWidth();
		popupWindow.scrollTabTo(popupWindow.tabScroll, endX);

		// new Handler() binds to the calling thread's Looper, so run needs a thread that has one.
		Handler handler = new Handler();
		handler.postDelayed(new ScrollResetRunnable(this), 1000);
	}
}
