/*
 * Smoothly scrolls the given horizontal scroll view to the x offset captured at construction, with
 * y kept at 0.
 */
package com.um.ushow.room.gift;

import android.widget.HorizontalScrollView;

class SmoothScrollRunnable implements Runnable {
	
	final GiftPopupWindow popupWindow;
	
	private final HorizontalScrollView scrollView;
	private final int scrollX;

	SmoothScrollRunnable(GiftPopupWindow popup, HorizontalScrollView view, int x) {
		popupWindow = popup;
		scrollView = view;
		scrollX = x;
	}

	@Override
	public void run() {
		scrollView.smoothScrollTo(scrollX, 0);
	}
}
