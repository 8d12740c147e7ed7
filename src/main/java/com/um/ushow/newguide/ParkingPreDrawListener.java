/*
 * Runs once before the parking guide's first draw. It sizes the popup's parking button to 1.05
 * times the real button plus its own padding and centres it over the real button. The arrow goes
 * to its left, and the close button is pinned to the right screen edge.
 */
package com.um.ushow.newguide;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.um.ushow.util.UiUtils;

class ParkingPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final NewGuide newGuide;
	private final View rootView;
	private final View anchorView;
	private final ImageView parkingButton;
	private final ImageView arrowView;
	private final View closeButton;
	private final Activity activity;

	ParkingPreDrawListener(NewGuide newGuide, View rootView, View anchorView,
			ImageView parkingButton, ImageView arrowView, View closeButton,
			Activity activity) {
		this.newGuide = newGuide;
		this.rootView = rootView;
		this.anchorView = anchorView;
		this.parkingButton = parkingButton;
		this.arrowView = arrowView;
		this.closeButton = closeButton;
		this.activity = activity;
	}

	@Override
	public boolean onPreDraw() {
		// The listener is removed first so the sizing runs only once.
		rootView.getViewTreeObserver().removeOnPreDrawListener(this);

		int[] location = new int[2];
		anchorView.getLocationInWindow(location);

		float factor = 1.05f;
		// For an anchor 100 by 60 with no padding, this gives 105 by 63; padding adds to the
		// scaled size.
		int width = (int) (anchorView.getWidth() * factor)
				+ parkingButton.getPaddingLeft()
				+ parkingButton.getPaddingRight();
		int height = (int) (anchorView.getHeight() * factor)
				+ parkingButton.getPaddingTop()
				+ parkingButton.getPaddingBottom();

		// Subtracting padRight-padLeft offsets the centring when the padding is uneven. For
		// example, anchor x=200, width 100, padding 10 on each side gives width 125 and leftMargin
		// 200-(125-0-100)/2 = 188, using integer division.
		int leftMargin = location[0]
				- (width
						- (parkingButton.getPaddingRight() - parkingButton
								.getPaddingLeft()) - anchorView.getWidth()) / 2;
		int topMargin = location[1] - (height - anchorView.getHeight()) / 2;

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) parkingButton
				.getLayoutParams();
		lp.width = width;
		lp.height = height;
		lp.setMargins(leftMargin, topMargin, 0, 0);

		lp = (RelativeLayout.LayoutParams) arrowView.getLayoutParams();
		// The arrow sits to the left of the button and overlaps it by 10 px.
		lp.setMargins(leftMargin - arrowView.getWidth() + 10, 0, 0, 0);

		Point size = UiUtils.getScreenSize(activity);
		lp = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
		lp.setMargins(size.x - closeButton.getWidth(), 0, 0, 0);

		rootView.requestLayout();
		return true;
	}
}
