/*
 * One-time overlay guides that each highlight a button for a set number of calls. Every static
 * show method reads its counter from the private preferences file NewGuide, may build a NewGuide
 * holding one full-screen PopupWindow, and then bumps a counter. The popup's listeners share the
 * popupWindow field: click listeners dismiss it, dismiss listeners null it, and pre-draw listeners
 * align lookalike views over the real buttons once sizes are known. The parking guide only appears
 * after the chat counter is non-zero, so it follows the chat guide.
 */
package com.um.ushow.newguide;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.library.youshow.R;
import com.um.ushow.util.AppUtils;
import com.um.ushow.util.UiUtils;

public class NewGuide {

	/**
	 * ARGB colour with alpha 0xBB: a translucent black that dims the screen behind each guide.
	 */
	private static int backgroundColor = 0xBB000000;

	/**
	 * This shows only when new_task_tip is exactly 1, which is the second call. It also needs
	 * either the button-click count or the task-view count to be 0. The counter always increments,
	 * so calls 1, 3, 4 and later return false.
	 */
	public static boolean showNewTaskGuide(Activity context, View taskButton) {
		boolean bStart = false;
		if (getNewTaskTip(context) == 1
				&& (getBtnClickCount(context) == 0 || getTaskViewDisp(context) == 0)) {
			new NewGuide().showTaskPopup(context, taskButton);
			bStart = true;
		}
		incrementNewTaskTip(context);
		return bStart;
	}

	/**
	 * Nothing happens, not even the increment, until the chat guide counter is non-zero. After
	 * that the popup shows only on the first such call, and the parking counter grows on every
	 * call.
	 */
	public static boolean showParkingGuide(Activity context, View btnParking) {
		boolean bStart = false;
		if (getLivevideoChatTip(context) != 0) {
			if (getParkingTip(context) == 0) {
				bStart = true;
				new NewGuide().showParkingPopup(context, btnParking);
			}
			incrementParkingTip(context);
		}
		return bStart;
	}

	/**
	 * This shows only on the first call; every call increments the counter.
	 */
	public static boolean showCoinsNotEnoughGuide(Activity activity,
			View root) {
		boolean bStart = false;
		if (getCoinsNotEnoughTip(activity) == 0) {
			bStart = true;
			new NewGuide().showCoinsNotEnoughPopup(activity, root);
		}
		incrementCoinsNotEnoughTip(activity);
		return bStart;
	}

	/**
	 * This shows only on the first call ever; every call increments the counter, which also
	 * unlocks showParkingGuide.
	 */
	public static boolean showChatGuide(Activity context, View btnChat,
			View btnPrivateChat) {
		boolean bStart = false;
		if (getLivevideoChatTip(context) == 0) {
			bStart = true;
			new NewGuide().showChatPopup(context, btnChat, btnPrivateChat);
		}
		incrementLivevideoChatTip(context);
		return bStart;
	}

	/**
	 * Every counter lives in the one file NewGuide in private mode, and a missing key reads as 0.
	 */
	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences("NewGuide", Context.MODE_PRIVATE);
	}

	private static int getLivevideoChatTip(Context context) {
		return getPrefs(context).getInt("livevideo_chat_tip", 0);
	}

	private static int getCoinsNotEnoughTip(Context context) {
		return getPrefs(context).getInt("coins_notenough_tip", 0);
	}

	private static int getNewTaskTip(Context context) {
		return getPrefs(context).getInt("new_task_tip", 0);
	}

	private static int getParkingTip(Context context) {
		return getPrefs(context).getInt("parking_tip", 0);
	}

	/**
	 * Read, add one and write back with commit, which is synchronous. That way the next call in
	 * this process sees the new value.
	 */
	private static void incrementLivevideoChatTip(Context context) {
		SharedPreferences prefs = getPrefs(context);
		int tip = prefs.getInt("livevideo_chat_tip", 0);
		tip++;
		Editor editor = prefs.edit();
		editor.putInt("livevideo_chat_tip", tip);
		editor.commit();
	}

	private static void incrementCoinsNotEnoughTip(Context context) {
		SharedPreferences prefs = getPrefs(context);
		int tip = prefs.getInt("coins_notenough_tip", 0);
		tip++;
		Editor editor = prefs.edit();
		editor.putInt("coins_notenough_tip", tip);
		editor.commit();
	}

	private static void incrementNewTaskTip(Context context) {
		SharedPreferences prefs = getPrefs(context);
		int tip = prefs.getInt("new_task_tip", 0);
		tip++;
		Editor editor = prefs.edit();
		editor.putInt("new_task_tip", tip);
		editor.commit();
	}

	private static void incrementParkingTip(Context context) {
		SharedPreferences prefs = getPrefs(context);
		int tip = prefs.getInt("parking_tip", 0);
		tip++;
		Editor editor = prefs.edit();
		editor.putInt("parking_tip", tip);
		editor.commit();
	}

	/**
	 * The single popup this instance shows. It is shared with the listener classes and nulled by
	 * the dismiss listeners.
	 */
	PopupWindow popupWindow;

	/**
	 * Instances are created only by the static show methods, one per popup.
	 */
	private NewGuide() {
	}

	private void showChatPopup(final Activity activity, final View btnChat,
			final View btnPrivateChat) {
		View rootView = activity.getLayoutInflater().inflate(
				R.layout.layout_newguide_livevideo_chat, null);
		ImageView imgChat = (ImageView) rootView.findViewById(R.id.btn_chat);
		final View imgPrivateChatAnchor = rootView
				.findViewById(R.id.btn_private_chat);
		ImageView imgPrivateChat = (ImageView) rootView
				.findViewById(R.id.btn_private_chat_img);

		// dpToPx converts the padding to pixels, so the lookalike buttons are the same size on
		// every screen density.
		int px10 = AppUtils.dpToPx(activity, 10.0F);
		int px4 = AppUtils.dpToPx(activity, 4.0F);
		// The chat image is a bitmap snapshot of the real chat button, so the highlighted copy
		// looks exactly like it.
		Bitmap bitmap = UiUtils.captureView(btnChat);
		imgChat.setImageBitmap(bitmap);
		imgChat.setPadding(px10, px4, px10, px4);
		int paddingChat = AppUtils.dpToPx(activity, 15.0F);
		imgPrivateChat.setImageResource(R.drawable.goto_private_chat);
		imgPrivateChat.setPadding(paddingChat, px4, paddingChat, px4);

		// The same listener serves chat, private chat and close. Close's id matches neither
		// branch, so close only dismisses.
		ChatClickListener listener = new ChatClickListener(this, btnChat,
				btnPrivateChat);
		imgChat.setOnClickListener(listener);
		imgPrivateChatAnchor.setOnClickListener(listener);

		final View btnClose = rootView.findViewById(R.id.btn_close);
		// Extra top padding equal to the status-bar height moves the close button out from under
		// the status bar.
		btnClose.setPadding(btnClose.getPaddingLeft(), btnClose
				.getPaddingTop() + UiUtils.getStatusBarHeight(activity), btnClose
				.getPaddingRight(), btnClose.getPaddingBottom());
		btnClose.setOnClickListener(listener);

		LinearLayout layout = new LinearLayout(activity);
		layout.addView(rootView);

		Point size = UiUtils.getScreenSize(activity);
		// The popup extends 200 px past the screen width and height.
		popupWindow = new PopupWindow(layout, size.x + 200, size.y + 200, true);
		popupWindow.setOnDismissListener(new ChatDismissListener(this));

		// Positions depend on measured sizes, so alignment waits for the pre-draw pass in
		// ChatPreDrawListener.
		ViewTreeObserver vto = rootView.getViewTreeObserver();
		vto.addOnPreDrawListener(new ChatPreDrawListener(this, rootView,
				btnChat, imgChat, btnPrivateChat, imgPrivateChatAnchor,
				btnClose, activity));
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new ColorDrawable(backgroundColor));
		// NO_GRAVITY at 0,0 places the popup at the window origin; btnChat only supplies the
		// window token.
		popupWindow.showAtLocation(btnChat, Gravity.NO_GRAVITY, 0, 0);
	}

	private void showParkingPopup(final Activity activity, final View btnParking) {
		View rootView = activity.getLayoutInflater().inflate(
				R.layout.layout_newguide_parking, null);

		ImageView imgArrowPet = (ImageView) rootView
				.findViewById(R.id.icon_arrow);
		ImageView imgPet = (ImageView) rootView.findViewById(R.id.btn_parking);
		// A snapshot of the real parking button shows as the highlighted copy, and tapping the
		// copy forwards the click.
		Bitmap bitmap = UiUtils.captureView(btnParking);
		imgPet.setImageBitmap(bitmap);
		imgPet.setOnClickListener(new ParkingClickListener(this, btnParking));

		final View btnClose = rootView.findViewById(R.id.btn_close);
		btnClose.setPadding(btnClose.getPaddingLeft(), btnClose
				.getPaddingTop() + UiUtils.getStatusBarHeight(activity), btnClose
				.getPaddingRight(), btnClose.getPaddingBottom());
		btnClose.setOnClickListener(new ParkingCloseListener(this));

		LinearLayout layout = new LinearLayout(activity);
		layout.addView(rootView);

		Point size = UiUtils.getScreenSize(activity);
		// The popup is 200 px wider than the screen and as tall as its parent.
		popupWindow = new PopupWindow(layout, size.x + 200,
				LayoutParams.MATCH_PARENT, true);
		popupWindow.setOnDismissListener(new ParkingDismissListener(this));

		ViewTreeObserver vto = rootView.getViewTreeObserver();
		vto.addOnPreDrawListener(new ParkingPreDrawListener(this, rootView,
				btnParking, imgPet, imgArrowPet, btnClose, activity));
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new ColorDrawable(backgroundColor));
		popupWindow.showAtLocation(btnParking, Gravity.NO_GRAVITY, 0, 0);
	}

	private void showCoinsNotEnoughPopup(final Activity activity,
			final View root) {
		View rootView = activity.getLayoutInflater().inflate(
				R.layout.layout_newguide_coins_notenough, null);

		View btnGoTask = rootView.findViewById(R.id.btn_gotask);
		// The task button is hidden, but it still gets the charge listener, just as the charge
		// button does.
		btnGoTask.setVisibility(View.GONE);
		View btnGoCharge = rootView.findViewById(R.id.btn_gocharge);
		CoinsGoChargeListener listener = new CoinsGoChargeListener(this,
				activity);
		btnGoTask.setOnClickListener(listener);
		btnGoCharge.setOnClickListener(listener);

		final View btnClose = rootView.findViewById(R.id.btn_close);
		btnClose.setPadding(btnClose.getPaddingLeft(), btnClose
				.getPaddingTop() + UiUtils.getStatusBarHeight(activity), btnClose
				.getPaddingRight(), btnClose.getPaddingBottom());
		btnClose.setOnClickListener(new CoinsCloseListener(this));

		popupWindow = new PopupWindow(rootView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		popupWindow.setOnDismissListener(new CoinsDismissListener(this));
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new ColorDrawable(backgroundColor));
		popupWindow.showAtLocation(root, Gravity.CENTER, 0, 0);
	}

	/**
	 * This full-screen task guide hides the real target while it shows, and TaskDismissListener
	 * makes the target visible again.
	 */
	private void showTaskPopup(final Activity activity, final View target) {
		View rootView = activity.getLayoutInflater().inflate(
				R.layout.layout_newguide_newtask, null);
		rootView.setOnTouchListener(new TaskTouchListener(this, activity));

		View btnTask = rootView.findViewById(R.id.btn_task);
		btnTask.setOnClickListener(new TaskClickListener(this, target));

		final View btnClose = rootView.findViewById(R.id.btn_close);
		btnClose.setPadding(btnClose.getPaddingLeft(), btnClose
				.getPaddingTop() + UiUtils.getStatusBarHeight(activity), btnClose
				.getPaddingRight(), btnClose.getPaddingBottom());
		btnClose.setOnClickListener(new TaskCloseListener(this));
		// The guide's content depends on the two counters. If the task view has already shown, the
		// arrow, description and task button are hidden, leaving only close and the swipe.
		// Otherwise, if the button was already clicked, the swipe and its tip are removed. When
		// both counters are 0, everything shows.
		if (getTaskViewDisp(activity) > 0) {
			rootView.findViewById(R.id.img_desc).setVisibility(View.GONE);
			rootView.findViewById(R.id.icon_arrow).setVisibility(View.GONE);
			rootView.findViewById(R.id.btn_task).setVisibility(View.GONE);
		} else if (getBtnClickCount(activity) > 0) {
			rootView.setOnTouchListener(null);
			rootView.findViewById(R.id.img_slippage_tip).setVisibility(View.GONE);
		}

		popupWindow = new PopupWindow(rootView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		popupWindow.setOnDismissListener(new TaskDismissListener(this, target));
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new ColorDrawable(backgroundColor));
		// The real target is hidden and its animation cleared, so only the popup's copy is seen
		// under the dim layer.
		target.setVisibility(View.INVISIBLE);
		target.clearAnimation();
		popupWindow.showAtLocation(target, Gravity.CENTER, 0, 0);
	}

	/**
	 * The key is per user: userId 42 uses game_start_times42.
	 */
	public static void incrementGameStartTimes(Context context, long userId) {
		SharedPreferences prefs = getPrefs(context);
		int times = prefs.getInt("game_start_times" + userId, 0);
		times++;
		Editor editor = prefs.edit();
		editor.putInt("game_start_times" + userId, times);
		editor.commit();
	}

	public static int getGameStartTimes(Context context, long userId) {
		return getPrefs(context).getInt("game_start_times" + userId, 0);
	}

	public static void incrementTreasureIsland(Context context) {
		SharedPreferences prefs = getPrefs(context);
		int times = prefs.getInt("TreasureIsland", 0);
		times++;
		Editor editor = prefs.edit();
		editor.putInt("TreasureIsland", times);
		editor.commit();
	}

	public static int getTreasureIsland(Context context) {
		return getPrefs(context).getInt("TreasureIsland", 0);
	}

	public static void incrementRegisterCount(Context context) {
		SharedPreferences prefs = getPrefs(context);
		int times = prefs.getInt("register", 0);
		times++;
		Editor editor = prefs.edit();
		editor.putInt("register", times);
		editor.commit();
	}

	/**
	 * Read from the shared NewGuide file with a default of 0. This value and the task-view count
	 * below decide whether the task guide shows and in which form.
	 */
	public static int getBtnClickCount(Context context) {
		return getPrefs(context).getInt("benhidnemu_btn_click", 0);
	}

	public static int getTaskViewDisp(Context context) {
		return getPrefs(context).getInt("task_view_disp", 0);
	}
}
