/*
 * Singleton listener for gift requests tagged 602, which share static state through giftData and
 * sending. Either callback clears sending. On success, when giftData.count is 1, the stored gift
 * records are cleared, saved to preferences and a success toast is shown.
 */
package com.um.ushow.pay;

import android.content.Context;

import com.um.ushow.data.VpEnjoyStore;
import com.um.ushow.httppacket.Response;
import com.um.ushow.net.ResultListener;
import com.um.ushow.util.UiUtils;

public class GiftSender implements ResultListener {

	/**
	 * Shared gift data read and cleared in onSuccess and persisted with this singleton's context.
	 */
	public static VpEnjoyStore giftData = new VpEnjoyStore();
	public static boolean sending = false;

	private static GiftSender instance = null;
	private Context context;
	
	private boolean requesting = false;
	private Thread worker = null;

	private GiftSender(Context context) {
		this.context = context;
	}
	
	/**
	 * The first call's context is kept; later calls return the same instance and ignore theirs.
	 */
	public static GiftSender getInstance(Context context) {
		if (null == instance) {
			instance = new GiftSender(context);
		}
		return instance;
	}

	@Override
	public void onError(int errcode, String errmsg, int tag) {
		if (602 == tag) {
			sending = false;
		}
	}

	@Override
	public void onSuccess(Response rs, int tag) {
		if (602 == tag) {
			sending = false;
			// With any count other than 1, success only clears sending and leaves the records in
			// place.
			if (giftData.count == 1) {
				giftData.records.clear();
				if (null != giftData) {
					giftData.saveToPrefs(context);
				}
				UiUtils.showToast("赠送礼物成功", 1);
			}
		}
	}

}
