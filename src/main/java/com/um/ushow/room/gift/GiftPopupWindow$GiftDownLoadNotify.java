/*
 * Listens for broadcasts on behalf of one GiftPopupWindow and changes that window's fields and
 * views directly. A successful gift download hides the loading view, shows the pager and
 * indicator, and rebuilds the pages. A limit update either prunes exhausted gifts from every
 * page's adapter or, for the classify code 29, rebuilds the pages. A user-info update refreshes
 * the coin display.
 */
package com.um.ushow.room.gift;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.um.ushow.UShowApp;

public class GiftPopupWindow$GiftDownLoadNotify extends BroadcastReceiver {
	final GiftPopupWindow window;

	public GiftPopupWindow$GiftDownLoadNotify(final GiftPopupWindow window) {
		this.window = window;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("gift_download_callback")) {
			// A missing result extra reads as 0, so it falls through to the room-manager reset at
			// the end.
			int result = intent.getIntExtra("result", 0);
			if (1 == result) {

				window.loadingView.setVisibility(View.GONE);
				window.giftPager.setVisibility(View.VISIBLE);
				window.indicator.setVisibility(View.VISIBLE);

				window.rebuildPages();

			} else if (2 == result) {
				int number = intent.getIntExtra("limitnum", -1);
				int giftid = intent.getIntExtra("giftid", -1);
				int retid = intent.getIntExtra("classify", -1);
				if (number == -1 && giftid == -1) { // 刷新全部页面
					if (window.pageViews != null) {
						// Each page view is cast to GridView, so every page must be a GridView
						// with a GiftGridAdapter or none.
						int k = (int) window.pageViews.size();
						if (k > 0) {
							for (int i = 0; i < k; ++i) {
								GridView grid = (GridView) window.pageViews
										.get(i);
								GiftGridAdapter adapter = (GiftGridAdapter) grid
										.getAdapter();
								if (adapter != null) {
									adapter.removeExhaustedGifts();
									adapter.notifyDataSetChanged();
								}
							}
						}
					}
				} else {
					if (29 == retid) { // 道具礼物：保留当前标签并重建页面
						window.savedTabIndex = window.tabLayout.getSelectedIndex();
						window.loading = true;
						window.rebuildPages();
					} else if (window.pageViews != null) {
						int k = (int) window.pageViews.size();
						if (k > 0) {
							for (int i = 0; i < k; ++i) {
								GridView grid = (GridView) window.pageViews
										.get(i);
								GiftGridAdapter adapter = (GiftGridAdapter) grid
										.getAdapter();
								if (adapter != null) {
									int m = adapter.indexOfGiftInPage(giftid,
											false);
									// A negative index means this page does not hold the gift, so
									// the page is left alone; a count of zero or less means the
									// gift ran out.
									if (m >= 0) {
										if (number <= 0) {
											adapter.removeExhaustedGifts();
											grid.invalidateViews();
										} else if (29 == retid) {
											adapter.updateGiftCount(m, number);
										}
									}
								}
							}
						}
					}
				}
			} else {
				// Reached for any result other than 1 or 2.
				UShowApp.getInstance().getRoomManager().resetAndRefresh();
			}
		} else if (action.equals("action_update_userinfo")) {
			window.refreshCoins();
		}
	}
}
