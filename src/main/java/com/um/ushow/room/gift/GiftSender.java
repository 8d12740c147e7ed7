/*
 * Sends a gift through the network client and reacts to the server's answer for a chat room
 * screen. A single shared instance keeps the arguments of the last send call in fields, because
 * the success and error callbacks need the gift, count, activity and start rectangle later. Only
 * one request is allowed in flight, tracked by a pending request id that is cleared when a
 * request-1999 answer arrives or on reset. After a successful send it updates the user's balance,
 * may animate the gift toward the room's anchor point and adjusts bag and limit counters.
 */
package com.um.ushow.room.gift;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.Toast;

import com.library.youshow.R;
import com.um.ushow.UShowApp;
import com.um.ushow.data.GiftInfo;
import com.um.ushow.data.UserInfo;
import com.um.ushow.httppacket.LuckyWinParser;
import com.um.ushow.httppacket.Response;
import com.um.ushow.net.ApiClient;
import com.um.ushow.net.ResultListener;
import com.um.ushow.room.ChatRoomActivity;
import com.um.ushow.room.gift.effect.EffectConfig;
import com.um.ushow.room.image.DrawableLoader;
import com.um.ushow.util.UiUtils;

public class GiftSender implements ResultListener {

	/**
	 * Created lazily by getInstance on first use and then reused.
	 */
	private static GiftSender instance = null;

	private ChatRoomActivity activity;
	/**
	 * -1 means no request is in flight; any other value is the id returned by sendPresent and
	 * blocks further sends.
	 */
	private int pendingRequest = -1;
	private int giftId;
	private int count;

	private long ownerId;
	private long targetId;
	private long roomId;
	private String extraInfo;
	private GiftInfo gift;
	private Rect bounds;

	public static GiftSender getInstance() {

		if (instance == null) {

			instance = new GiftSender();
		}
		return instance;
	}

	private void showFloatingGift(Drawable d) {

		// A rectangle at the origin (left and top both 0) is treated as having no start position,
		// so nothing is animated.
		if (d != null && bounds != null && (bounds.left != 0 || bounds.top != 0)) {
			Log.i("________________calrc","rc.left="+bounds.left+
					"rc.right="+bounds.top);
			FloatingGiftManager.getInstance().showFloatingView(this.activity,
					bounds.left, bounds.top, activity.getGiftAnchor().x,
					activity.getGiftAnchor().y, d, 0);
		}

	}

	private void broadcastSubmitEvent(String msg) {

		Intent intent = new Intent();
		intent.setAction("GIFT_SUBMIT_EVENT");
		intent.putExtra("msg", msg);
		UShowApp.getInstance().sendBroadcast(intent);
	}

	/**
	 * True only for the ten listed counts, such as 99 or 1314; other counts, for example 98,
	 * return false.
	 */
	private boolean isSpecialCount() {

		return (10 == count || 20 == count || 50 == count || 99 == count
				|| 100 == count || 300 == count || 520 == count
				|| 999 == count || 1314 == count || 3344 == count);
	}

	/**
	 * Decides from property, type and count whether to fly the gift image. Property 2 always
	 * plays; for type 1, count 99 with property 1 is skipped while count 98 plays; other types
	 * except 2 play only with property 1 and a count EffectConfig does not support.
	 */
	private void playMovingGift() {

		boolean isplay = false;

		if (2 == gift.getmProperty()) {

			isplay = true;
		} else {
			if (1 == gift.getmGiftType()) {

				if (!(isSpecialCount() && (gift.getmProperty() == 1
						|| gift.getmProperty() == 3))) {

					isplay = true;
				}
			} else {

				if (gift.mGiftType != 2 && gift.getmProperty() == 1
						&& !EffectConfig.isSupported(count)) {

					isplay = true;
				}
			}
		}

		if (isplay) {

			// The image is loaded from the drawable cache once and kept on the gift for later
			// sends.
			if (gift.mMovingSrc == null) {

				gift.mMovingSrc = DrawableLoader.getCachedDrawable(gift
						.getmImageUrl());

			}

			showFloatingGift(gift.mMovingSrc);
		}

	}

	@Override
	public void onError(int resultCode, String desc, int requestCode) {

		if (1999 == requestCode) {

			pendingRequest = -1;
			broadcastSubmitEvent(UShowApp.getInstance().getString(R.string.sendgiftfailed));
		}
	}

	@Override
	public void onSuccess(Response data, int requestCode) {

		// Cleared for any request code, while onError clears it only for request 1999.
		pendingRequest = -1;

		if (1999 == requestCode) {

			if (data != null && data.getLuckyWin() != null
					&& (1 == data.resultCode)) {

				LuckyWinParser lw = data.getLuckyWin();

				UserInfo ui = UShowApp.getInstance().getUserInfo();
				if (ui != null) {
					ui.setBalance(lw.currAmount);
					activity.refreshBalance();

					Intent intent = new Intent();
					intent.setAction("action_update_userinfo");
					activity.sendBroadcast(intent);
				} else {
					broadcastSubmitEvent(UShowApp.getInstance().getString(R.string.erroruserinfo));
				}

				UiUtils.showToast("赠送礼物成功", Toast.LENGTH_SHORT);
				playMovingGift();

				if (gift.mbagflag) {

					// A bag gift's stock drops by the sent count, e.g. 5 held and 2 sent leaves 3,
					// and reselecting refreshes the display.
					gift.setGiftCount(gift.getGiftCount() - count);
					activity.selectGift(gift);

				}
			} else {
				String msg = "";
				if (data != null && data.resultDesc != null) {
					msg = data.resultDesc;
				}
				// Result -5 on a count-limited gift is shown as a toast; every other failure goes
				// out as a submit broadcast.
				if (data != null && -5 == data.resultCode && 1 == gift.getmIsCountlimit()) {
					UiUtils.showToast(msg, 2000);
				} else {
					broadcastSubmitEvent(msg);
				}

				boolean refresh = false;
				// Result -3 marks a time-limited gift as timed out and -4 sets a count-limited
				// gift's remaining number to 0; either one triggers a reselect.
				if (data != null && -3 == data.resultCode && 1 == gift.getmIsTimelimit()) {

					gift.setmIstimeout(1);
					refresh = true;
				}

				if (data != null && -4 == data.resultCode && 1 == gift.getmIsCountlimit()) {

					gift.setmLimitNum(0);
					refresh = true;
				}

				if (refresh) {

					activity.selectGift(gift);
				}

			}
		}
	}

	public void sendGift(ChatRoomActivity ushowMainActivity, GiftInfo g,
			int count, long ownerId, long targetId, long roomId,
			String extraInfo, Rect rc) {

		if (pendingRequest != -1) {

			UiUtils.showToast("正在赠送，请稍候", 1000);
			return;
		}

		activity = ushowMainActivity;
		giftId = g.getmId();
		this.count = count;
		this.ownerId = ownerId;
		this.targetId = targetId;
		this.roomId = roomId;
		this.extraInfo = extraInfo;
		this.gift = g;
		this.bounds = rc;

		ApiClient api = ((UShowApp) activity.getApplication())
				.getNetworkManager();
		UserInfo ui = UShowApp.getInstance().getUserInfo();
		// Without a network client or a logged-in user no request is made, so the pending id stays
		// -1 and nothing reports back.
		if (api != null && ui != null) {

			pendingRequest = api.sendPresent(this, ui.getUserId(), roomId,
					giftId, this.count, ownerId, targetId, extraInfo,
					1999);
		}

	}

	/**
	 * Drops the activity reference, allows new sends and removes every floating gift view.
	 */
	public void reset() {

		pendingRequest = -1;
		activity = null;
		FloatingGiftManager.getInstance().removeAll();
	}

}
