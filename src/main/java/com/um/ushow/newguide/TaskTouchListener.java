/*
 * Detects a quick rightward swipe on the task guide's background. It records where and when the
 * touch starts, cancels tracking once vertical movement passes 30 px, and on release tests
 * distance and time. It consumes every event it receives.
 */
package com.um.ushow.newguide;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.um.ushow.main.UShow;

class TaskTouchListener implements View.OnTouchListener {
	final NewGuide newGuide;
	private final Activity activity;
	boolean tracking;
	int startY;
	int startX;
	long downTime;

	TaskTouchListener(NewGuide newGuide, Activity activity) {
		this.newGuide = newGuide;
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			startX = (int) event.getX();
			startY = (int) event.getY();
			downTime = System.currentTimeMillis();
			tracking = true;
		}
			break;
		case MotionEvent.ACTION_MOVE: {
			// Vertical drift over 30 px means this is not a horizontal swipe, so release will do
			// nothing.
			if (Math.abs(startY - (int) event.getY()) > 30) {
				tracking = false;
			}
		}
			break;
		case MotionEvent.ACTION_UP: {
			// a quick swipe to the right closes the guide and opens the menu
			if (tracking) {
				int spanX = (int) event.getX() - startX;
				long spanTime = System.currentTimeMillis() - downTime;
				// It needs more than 100 px to the right in under 500 ms. For example, down at
				// x=50 and up at x=180 after 300 ms gives 130, which triggers it; a left swipe is
				// negative and never does.
				if (spanX > 100 && spanTime < 500) {
					// The activity must be a UShow, because the cast on the next line fails for
					// any other activity.
					newGuide.popupWindow.dismiss();
					((UShow) activity).showMenu();
				}
			}
			break;
		}

		}
		// Returning true keeps the whole gesture here, so touches never reach views behind the
		// guide.
		return true;
	}
}
