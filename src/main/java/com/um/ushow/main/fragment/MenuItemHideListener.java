/*
 * Second stage of closing one menu item. When the tip button's slide-out ends, it hides the tip
 * and moves the item's layout by the offsets FloatingMenu supplied, over 200 ms, then hands the
 * final step to MenuLayoutHideListener.
 */
package com.um.ushow.main.fragment;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

class MenuItemHideListener implements Animation.AnimationListener {

	private final float fromY;
	private final float toY;
	private final ImageButton tipView;
	private final float fromX;
	private final float toX;
	private final RelativeLayout view;
	private final int layoutCount;
	final FloatingMenu menu;

	MenuItemHideListener(FloatingMenu menu, ImageButton tipView, float fromX, float toX, float fromY, float toY, RelativeLayout view,
			int layoutCount) {
		this.menu = menu;
		this.tipView = tipView;
		this.fromX = fromX;
		this.toX = toX;
		this.fromY = fromY;
		this.toY = toY;
		this.view = view;
		this.layoutCount = layoutCount;
	}

	public void onAnimationStart(Animation animation) {
	}

	/**
	 * Example: for person home the layout moves from its place to 75 dp left and 335 dp down, the
	 * point it flew in from.
	 */
	public void onAnimationEnd(Animation animation) {
		tipView.setVisibility(View.GONE);
		TranslateAnimation personHomeTipAnimation = new TranslateAnimation(fromX, toX, fromY, toY);
		personHomeTipAnimation.setDuration(200);
		personHomeTipAnimation.setInterpolator(new AnticipateInterpolator());
		personHomeTipAnimation.setAnimationListener(new MenuLayoutHideListener(this, view, layoutCount));
		view.startAnimation(personHomeTipAnimation);
	}

	public void onAnimationRepeat(Animation animation) {
	}
}
