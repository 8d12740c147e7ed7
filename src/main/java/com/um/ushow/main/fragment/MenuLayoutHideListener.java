/*
 * Last stage of closing one menu item: hides the layout once it has moved out.
 */
package com.um.ushow.main.fragment;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

class MenuLayoutHideListener implements Animation.AnimationListener {

	private final RelativeLayout view;
	private final int layoutCount;
	final MenuItemHideListener hideListener;

	MenuLayoutHideListener(MenuItemHideListener hideListener, RelativeLayout view, int layoutCount) {
		this.hideListener = hideListener;
		this.view = view;
		this.layoutCount = layoutCount;
	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		view.setVisibility(View.GONE);
		// Only item 4, whose chain takes longest (400 plus 200 ms), hides the shade again and
		// releases toggling.
		if (layoutCount == 4) {
			hideListener.menu.shadeView.setVisibility(View.GONE);
			hideListener.menu.toggling = false;
		}
	}

	public void onAnimationRepeat(Animation animation) {
	}
}
