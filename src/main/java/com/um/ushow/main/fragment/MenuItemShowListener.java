/*
 * Second stage of opening one menu item: when its layout arrives, the tip button slides in from 75
 * pixels left over 100 ms and becomes visible.
 */
package com.um.ushow.main.fragment;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;

class MenuItemShowListener implements Animation.AnimationListener {

	private final int layoutCount;
	private final ImageButton view;
	final FloatingMenu menu;

	MenuItemShowListener(FloatingMenu menu, ImageButton view, int layoutCount) {
		this.menu = menu;
		this.view = view;
		this.layoutCount = layoutCount;
	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		TranslateAnimation personHomeLayoutAnimation = new TranslateAnimation(-75, 0, 0, 0);
		personHomeLayoutAnimation.setDuration(100);
		personHomeLayoutAnimation.setInterpolator(new AnticipateOvershootInterpolator());
		view.startAnimation(personHomeLayoutAnimation);
		view.setVisibility(View.VISIBLE);
		// Item 4, person home, has the longest show animation, so its end lets FloatingMenu accept
		// toggles again.
		if (layoutCount == 4) {
			menu.toggling = false;
		}
	}

	public void onAnimationRepeat(Animation animation) {
	}
}
