/*
 * Drives the hall's expandable bottom menu, where the task box button or the shade toggles four
 * items (charge, store, attention, person home), each a layout plus a tip button. Opening slides
 * each layout in from below-left and then its tip button, through MenuItemShowListener. Closing
 * reverses this through MenuItemHideListener and then MenuLayoutHideListener. The toggling flag is
 * shared with those listeners and blocks new toggles until the person home item, which runs
 * longest, finishes. Tapping an item starts its screen and hides everything at once.
 */
package com.um.ushow.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.library.youshow.R;
import com.um.ushow.UShowApp;
import com.um.ushow.httppacket.Response;
import com.um.ushow.main.PersonHomeActivity;
import com.um.ushow.main.UShow;
import com.um.ushow.net.ResultListener;
import com.um.ushow.pay.ChargeCategoryActivity;
import com.um.ushow.statistics.StatisticsLogger;
import com.um.ushow.util.AppUtils;
import com.um.ushow.util.UiUtils;

public class FloatingMenu implements View.OnClickListener, ResultListener {
	private ImageButton storeButton;
	private ImageButton chargeButton;
	private ImageButton taskBoxButton;
	private FrameLayout bottomMenu;
	private RelativeLayout storeLayout;
	private RelativeLayout chargeLayout;
	private ImageButton storeTipButton;

	private RelativeLayout personHomeLayout;
	private RelativeLayout attentionLayout;
	private Activity activity;
	private ImageButton personHomeButton;
	private ImageButton attentionButton;

	private Animation personHomeLayoutAnimation;
	private Animation attentionLayoutAnimation;

	private ImageButton personHomeTipButton;
	private ImageButton attentionTipButton;
	//防止快速点击
	boolean toggling;

	private Animation storeLayoutAnimation;
	private Animation chargeLayoutAnimation;
	private Animation storeTipAnimation;
	private Animation chargeTipAnimation;
	private Animation personHomeTipAnimation;
	private Animation attentionTipAnimation;

	private ImageButton chargeTipButton;
	private boolean canShowMenu = true;

	public FloatingMenu(final View root, final HallFragment container) {
		// canShowMenu ends up true only when the room manager holds a config packet whose adStatus
		// is 1.
		canShowMenu = false;
		if (UShowApp.getInstance().getRoomManager().getConfigPacket() != null
				&& UShowApp.getInstance().getRoomManager().getConfigPacket().adStatus == 1) {
			canShowMenu = true;
		}

		// With animatingBackground still false this call changes nothing, so it can run before
		// initViews without touching the still-unset taskBoxButton.
		setTaskBoxAnimating(false);

		initViews(root, container);
	}

	private void initViews(final View root, final HallFragment container) {
		chargeButton = (ImageButton) root.findViewById(R.id.btn_menu_charge);
		storeButton = (ImageButton) root.findViewById(R.id.btn_menu_store);

		personHomeButton = (ImageButton) root.findViewById(R.id.btn_personhome);
		attentionButton = (ImageButton) root.findViewById(R.id.btn_attention);

		chargeTipButton = (ImageButton) root.findViewById(R.id.btn_menu_charge_tip);
		storeTipButton = (ImageButton) root.findViewById(R.id.btn_menu_store_tip);

		personHomeTipButton = (ImageButton) root.findViewById(R.id.btn_personhome_tip);
		attentionTipButton = (ImageButton) root.findViewById(R.id.btn_attention_tip);

		storeLayout = (RelativeLayout) root.findViewById(R.id.rly_store);
		chargeLayout = (RelativeLayout) root.findViewById(R.id.rly_charge);

		personHomeLayout = (RelativeLayout) root.findViewById(R.id.rly_personhome);
		attentionLayout = (RelativeLayout) root.findViewById(R.id.rly_attention);

		shadeView = (ImageView) root.findViewById(R.id.iv_menu_shade);
		bottomMenu = (FrameLayout) root.findViewById(R.id.fly_bottom_menu);
		taskBoxButton = (ImageButton) root.findViewById(R.id.btn_task_box);
		storeLayout.setOnClickListener(this);
		chargeLayout.setOnClickListener(this);
		personHomeLayout.setOnClickListener(this);
		attentionLayout.setOnClickListener(this);
		taskBoxButton.setOnClickListener(this);
		shadeView.setOnClickListener(this);

		// Every item and tip starts hidden; toggleMenu makes them visible.
		storeLayout.setVisibility(View.GONE);
		chargeLayout.setVisibility(View.GONE);
		personHomeLayout.setVisibility(View.GONE);
		attentionLayout.setVisibility(View.GONE);

		chargeTipButton.setVisibility(View.GONE);
		storeTipButton.setVisibility(View.GONE);
		personHomeTipButton.setVisibility(View.GONE);
		attentionTipButton.setVisibility(View.GONE);
		activity = container.getActivity();

		// Offsets in dp are converted to pixels. Each item's negative X and positive Y offset mark
		// the point left of and below its place that it flies from and returns to, further for
		// later items: charge at (-15dp, 75dp), person home at (-75dp, 335dp).
		float M = AppUtils.dpToPx(activity, -15);
		float N = AppUtils.dpToPx(activity, -30);
		float P = AppUtils.dpToPx(activity, -60);

		float Q = AppUtils.dpToPx(activity, -75);
		float M1 = AppUtils.dpToPx(activity, 75);
		float N1 = AppUtils.dpToPx(activity, 140);
		float P1 = AppUtils.dpToPx(activity, 270);

		float Q1 = AppUtils.dpToPx(activity, 335);
		// Show animations move a layout from its offset back into place over 200 to 500 ms, longer
		// for later items. The last argument numbers the item so that only item 4 clears toggling.
		chargeTipAnimation = createTipAnimation(M, 0, M1, 0, 200, chargeTipButton, 1);
		storeTipAnimation = createTipAnimation(N, 0, N1, 0, 300, storeTipButton, 2);
		attentionTipAnimation = createTipAnimation(P, 0, P1, 0, 400, attentionTipButton, 3);
		personHomeTipAnimation = createTipAnimation(Q, 0, Q1, 0, 500, personHomeTipButton, 4);

		// Hide animations are started on the tip buttons. Each item's offsets are handed to
		// MenuItemHideListener, which moves the layout back out after its tip has gone.
		chargeLayoutAnimation = createLayoutAnimation(0, M, 0, M1, 100, chargeLayout, chargeTipButton, 1);
		storeLayoutAnimation = createLayoutAnimation(0, N, 0, N1, 200, storeLayout, storeTipButton, 2);
		attentionLayoutAnimation = createLayoutAnimation(0, P, 0, P1, 300, attentionLayout, attentionTipButton, 3);
		personHomeLayoutAnimation = createLayoutAnimation(0, Q, 0, Q1, 400, personHomeLayout, personHomeTipButton, 4);
	}

	public void toggleMenu() {
		// The shade's visibility is the open state: GONE means closed.
		if (!toggling) {
			toggling = true;
			if (shadeView.getVisibility() == View.GONE) {
				StatisticsLogger.logEvent82();
				bottomMenu.setVisibility(View.VISIBLE);
				shadeView.setVisibility(View.VISIBLE);
				taskBoxButton.setImageResource(R.drawable.btn_menu_add_close);

				// The tip animations run on the layouts, not on the tip buttons;
				// MenuItemShowListener reveals each tip when its layout arrives.
				storeLayout.startAnimation(storeTipAnimation);
				chargeLayout.startAnimation(chargeTipAnimation);

				personHomeLayout.startAnimation(personHomeTipAnimation);
				attentionLayout.startAnimation(attentionTipAnimation);

				storeLayout.setVisibility(View.VISIBLE);
				chargeLayout.setVisibility(View.VISIBLE);

				personHomeLayout.setVisibility(View.VISIBLE);
				attentionLayout.setVisibility(View.VISIBLE);
			} else {
				// The shade is hidden at once, so isMenuShown already reports closed while the
				// items are still animating out.
				shadeView.setVisibility(View.GONE);
				taskBoxButton.setImageResource(R.drawable.btn_menu_add_close);

				//布局的消失
				personHomeTipButton.startAnimation(personHomeLayoutAnimation);
				attentionTipButton.startAnimation(attentionLayoutAnimation);
				storeTipButton.startAnimation(storeLayoutAnimation);
				chargeTipButton.startAnimation(chargeLayoutAnimation);

			}
		}
	}

	/**
	 * Closes immediately, with no animation, after an item has been chosen.
	 */
	private void hideMenu() {
		shadeView.setVisibility(View.GONE);
		taskBoxButton.setImageResource(R.drawable.btn_menu_add_close);

		personHomeLayout.setVisibility(View.GONE);
		attentionLayout.setVisibility(View.GONE);
		storeLayout.setVisibility(View.GONE);
		chargeLayout.setVisibility(View.GONE);

		personHomeTipButton.setVisibility(View.GONE);
		attentionTipButton.setVisibility(View.GONE);
		storeTipButton.setVisibility(View.GONE);
		chargeTipButton.setVisibility(View.GONE);
	}

	protected Animation createTipAnimation(float fromX, float toX, float fromY, float toY, long time,
			final ImageButton view, int layoutCount) {
		// AnticipateOvershootInterpolator pulls back slightly before moving and overshoots the
		// end, giving a springy arrival.
		TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
		animation.setDuration(time);
		animation.setInterpolator(new AnticipateOvershootInterpolator());
		animation.setAnimationListener(new MenuItemShowListener(this, view, layoutCount));
		return animation;
	}

	protected Animation createLayoutAnimation(float fromX, float toX, float fromY, float toY, long time,
			final RelativeLayout view, final ImageButton tipView, int layoutCount) {
		// The tip slides 75 pixels left with a fixed translation. The from and to values passed in
		// are only forwarded to the listener for the layout's move.
		TranslateAnimation animation = new TranslateAnimation(0, -75, 0, 0);
		animation.setDuration(time);
		animation.setInterpolator(new AnticipateInterpolator());
		animation.setAnimationListener(new MenuItemHideListener(this, tipView, fromX, toX, fromY, toY, view, layoutCount));
		return animation;
	}

	public void onClick(View v) {
		// The shade and the task box both toggle; each item tap navigates and then hides the menu.
		if (v.getId() == R.id.iv_menu_shade || v.getId() == R.id.btn_task_box) {
			toggleMenu();
		} else if (v.getId() == R.id.rly_charge) {
			StatisticsLogger.logEvent18Value(10);
			Intent intent = new Intent(activity, ChargeCategoryActivity.class);
			activity.startActivity(intent);
			hideMenu();
		} else if (v.getId() == R.id.rly_store) {
			StatisticsLogger.logEvent83();
			PersonHomeActivity.startPersonHome(activity);
			hideMenu();
		} else if (v.getId() == R.id.rly_attention) {
			// Attention and person home need a signed-in user. The UShow activity is asked to open
			// the person home only when notifyIfNotLogin returns false, and the menu closes either
			// way.
			if (!UiUtils.notifyIfNotLogin(activity, R.string.visitor_dialog_tip1, 0)) {
				if (UShow.class.isInstance(activity)) {
					((UShow) activity).openPersonHomeFromChat(UShowApp.getInstance().getUserInfo());
				}
			}
			hideMenu();
		} else if (v.getId() == R.id.rly_personhome) {
			if (!UiUtils.notifyIfNotLogin(activity, R.string.visitor_dialog_tip1, 0)) {
				if (UShow.class.isInstance(activity)) {
					((UShow) activity).openPersonHomeFromMenu(UShowApp.getInstance().getUserInfo());
				}
			}
			hideMenu();
		}

	}

	@Override
	public void onSuccess(Response response, int action) {
	}

	@Override
	public void onError(int error, String errorTip, int action) {
		// A failed request stops the task box background animation.
		setTaskBoxAnimating(false);
	}

	public boolean isMenuShown() {
		return shadeView.getVisibility() == View.VISIBLE;
	}

	/**
	 * Closing goes through toggleMenu, so it is ignored while a toggle is already animating.
	 */
	public void hideIfShown() {
		if (isMenuShown()) {
			toggleMenu();
		}
	}

	public void setTaskBoxAnimating(boolean running) {
		// Acts only when the state changes. Turning on sets the animation-list background and
		// starts it; turning off clears the background with resource 0.
		if (this.animatingBackground != running) {
			if (running) {
				taskBoxButton.setBackgroundResource(R.drawable.btn_live_hall_menu_animation);
				AnimationDrawable drawable = (AnimationDrawable) taskBoxButton.getBackground();
				if (drawable != null) {
					drawable.start();
				}
			} else {
				taskBoxButton.setBackgroundResource(0);
			}
			this.animatingBackground = running;
		}
	}

	private boolean animatingBackground;
	/**
	 * Package-visible so MenuLayoutHideListener can hide it when closing ends.
	 */
	ImageView shadeView;
}
