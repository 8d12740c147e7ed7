/*
 * Builds the room's gift picker popup: it pages each gift category into grids of eight, keeps a
 * tab strip and a page indicator in step with the pager, and sends the chosen gift. The
 * constructor registers a broadcast receiver that stays registered until unregisterNotify is
 * called, and it either starts a gift reload with a spinner or builds the pages at once.
 * rebuildPages fills pageViews and pageInfos in matching order, so page i of the pager is entry i
 * of both. The tab index, page index and indicator are all derived from GiftManager.giftClassList
 * with the same rule of eight gifts per page.
 */
package com.um.ushow.room.gift;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.library.youshow.R;
import com.um.ushow.UShowApp;
import com.um.ushow.data.GiftInfo;
import com.um.ushow.data.LiveInfo2;
import com.um.ushow.data.RoomMember;
import com.um.ushow.data.UserInfo;
import com.um.ushow.dialog.GiftNumDialog;
import com.um.ushow.dialog.SelectDialog;
import com.um.ushow.httppacket.Response;
import com.um.ushow.net.ResultListener;
import com.um.ushow.newguide.NewGuide;
import com.um.ushow.room.ChatRoomActivity;
import com.um.ushow.room.image.GiftManager;
import com.um.ushow.statistics.StatisticsLogger;
import com.um.ushow.util.AppUtils;
import com.um.ushow.util.UiUtils;
import com.um.ushow.views.GiftTabLayout;
import com.um.ushow.views.IndicatorLayout;
import com.um.ushow.views.OnTabSelectListener;

import java.util.ArrayList;

/**
 * 礼物弹出窗口
 */
public class GiftPopupWindow extends PopupWindow implements
		ViewPager.OnPageChangeListener, OnClickListener, ResultListener,
		OnTabSelectListener {

	ChatRoomActivity activity; // 房间界面
	private View contentView; // 礼物窗口布局
	private TextView giftNumView = null;// 礼物数量
	ProgressBar loadingView; // 载入进度
	private TextView coinsView; // 余额
	ViewPager giftPager;
	/**
	 * Holds one GridView per pager page, in the order rebuildPages added them.
	 */
	final ArrayList pageViews = new ArrayList();
	/**
	 * Holds one GiftPoint per pager page, filled in the same order as pageViews.
	 */
	private ArrayList pageInfos = new ArrayList();// 页码集合
	private int popupHeight = 0;
	IndicatorLayout indicator;
	HorizontalScrollView tabScroll;
	GiftTabLayout tabLayout;
	/**
	 * Set by refreshGifts and cleared by rebuildPages, which then restores savedTabIndex instead
	 * of its normal post-build step.
	 */
	boolean loading;
	int savedTabIndex;
	private ImageButton refreshButton;
	private int pageCount = 0;
	public View emptyBagView;
	public ImageView selectedGiftView = null;
	public GiftInfo selectedGift = null;
	public int selectedPosition = -1;
	private TextView sendToView = null;
	private GiftPopupWindow$GiftDownLoadNotify downloadNotify = null;

	boolean hasBagTab;

	/**
	 * 构造函数初始化 .
	 * 
	 * @param activity
	 *            房间界面
	 */
	public GiftPopupWindow(ChatRoomActivity activity) {
		super(activity);
		this.activity = activity;
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.layout_giftpop, null);
		emptyBagView = inflater.inflate(R.layout.empty_bag, null);
		giftPager = (ViewPager) contentView
				.findViewById(R.id.id_gift_layout);
		indicator = (IndicatorLayout) contentView
				.findViewById(R.id.id_giftpage_indicator);
		// 设置弹出窗体的View
		this.setContentView(contentView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置 弹出窗口 动画
		this.setAnimationStyle(R.style.AnimBottom);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(
				activity.getResources().getDrawable(R.drawable.transparent));

		loadingView = (ProgressBar) contentView
				.findViewById(R.id.id_loadingview);
		refreshButton = (ImageButton) contentView.findViewById(R.id.id_gift_fresh);
		refreshButton.setOnClickListener(this);

		giftNumView = (TextView) contentView.findViewById(R.id.gift_num_edit);
		sendToView = (TextView) contentView.findViewById(R.id.send_to_edit);
		View rechargeButton = contentView.findViewById(R.id.id_btn_recharge);
		rechargeButton.setOnClickListener(this);

		View buttonView = contentView.findViewById(R.id.send_gift_btn);
		buttonView.setOnClickListener(this);
		giftNumView.setOnClickListener(this);
		sendToView.setOnClickListener(this);

		tabScroll = (HorizontalScrollView) contentView
				.findViewById(R.id.id_tab_scroll);
		tabLayout = (GiftTabLayout) contentView
				.findViewById(R.id.id_gift_tab);
		tabLayout.setOnTabSelectListener(this);
		// 当前余额
		coinsView = (TextView) contentView.findViewById(R.id.id_user_coins);
		View closeButton = contentView.findViewById(R.id.id_gift_close);
		closeButton.setOnClickListener(this);

		refreshCoins();
		GiftManager rm = UShowApp.getInstance().getRoomManager();
		downloadNotify = new GiftPopupWindow$GiftDownLoadNotify(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("gift_download_callback");
		intentFilter.addAction("action_update_userinfo");
		// The receiver stays registered on the activity until unregisterNotify runs.
		activity.registerReceiver(downloadNotify, intentFilter);
		loading = false;
		// With no gift data yet, a reload is started and the spinner shown, and no pages are built
		// here.
		if (rm.currentGiftClass == null) {
			UShowApp.getInstance().getRoomManager().resetAndRefresh();
			loadingView.setVisibility(View.VISIBLE);
		} else {
			loadingView.setVisibility(View.GONE);
			rebuildPages();
		}
	}

	void scrollTabTo(HorizontalScrollView scroll, int x) {
		// Posting to the view's queue defers the scroll until the view has been laid out.
		scroll.post(new SmoothScrollRunnable(this, scroll, x));
	}

	/** 发送礼物. */
	private void sendGift(GiftInfo gift, int count, Rect rect) {
		long destId = 0, giftuse = 0;
		UserInfo info = UShowApp.getInstance().getUserInfo();

		// Stock limits apply only to gifts not taken from the bag: type 1 and count-limited gifts
		// both fail when the requested count exceeds getmLimitNum.
		if (!gift.mbagflag) {
			if (1 == gift.getmGiftType()) {
				if (gift.getmLimitNum() < count) {
					UiUtils.showToast("\u8d27\u7269\u7d27\u7f3a", 1000);
					return;
				}
			}
			if (1 == gift.getmIsCountlimit()) {
				if (gift.getmLimitNum() < count) {
					UiUtils.showToast("\u793c\u7269\u5269\u4f59\u4e0d\u8db3", 1000);
					return;
				}
			}

		}

		LiveInfo2 liveInfo = activity.getLiveInfo();

		if (liveInfo != null && info != null && activity.getLiveInfo() != null) {
			if (gift.getmSmsCharge() != null
					&& gift.getmSmsCharge().intValue() == 1) {
				UiUtils.showToast(
						"\u8be5\u793c\u7269\u4e0d\u652f\u6301\u8be5\u8bbe\u5907",
						2000);
				return;
			}

			// Bag gifts are sent only if the bag holds at least count of them, and always go to
			// the selected chat member.
			if (gift.mbagflag) {
				if (gift.getGiftCount() >= count) {

					giftuse = activity.getSelectedChatMember().mUserId;
					String usedtype = "bag";

					GiftSender.getInstance().sendGift(activity, gift, count,
							liveInfo.roomId, liveInfo.hostId, giftuse, usedtype, rect);
				} else {
					Toast.makeText(
							activity,
							"\u60a8\u80cc\u5305\u4e2d\u7684\u793c\u7269\u6570\u4e0d\u591f!",
							1000).show();
				}

			} else {

				// The product is computed in long so a large count times price cannot overflow
				// int; for example 10 gifts at price 100 need a balance of at least 1000.
				if (info.getBalance() > 0
						&& info.getBalance() >= (long) count * gift.getmPrice().intValue()) {

					String usedtype = "";
					destId = activity.getSelectedChatMember().mUserId;

					if (gift.mGiftType == 1) {
						usedtype = "29";
					}

					// 红包礼物不指定接收者
					if (gift.getmProperty() == 4) {
						usedtype = "redgift";
					} else {
						giftuse = destId;
					}

					GiftSender.getInstance().sendGift(activity, gift, count,
							liveInfo.roomId, liveInfo.hostId, giftuse, usedtype, rect);
				} else {

					// The charge dialog appears only when the new-user guide for low coins is not
					// shown.
					if (!NewGuide.showCoinsNotEnoughGuide(activity, activity.findViewById(R.id.id_chat_rootview))) {
						AppUtils.showDialog(activity,
								activity.getString(R.string.friendlynotice),
								activity.getString(R.string.gotocharge),
								activity.getString(R.string.charge),
								activity.getString(R.string.global_return),
								new ConfirmClickListener(this),
								new EmptyClickListener(this),
								new EmptyDismissListener(this), false);
					}
				}
			}

		}
	}

	/**
	 * Returns how many pager pages a tab's gifts fill, rounding up by eight: 17 gifts give
	 * (17+7)/8 = 3. An out-of-range tab or a category with no gifts gives 0.
	 */
	private int pageCountOf(int tabPosition) {
		GiftManager rm = UShowApp.getInstance().getRoomManager();
		if (rm.giftClassList == null) {
			return 0;
		}
		int k = rm.giftClassList.size();
		if (k <= 0) {
			return 0;
		}
		if (k <= tabPosition) {
			return 0;
		}
		if (rm.giftClassList.get(tabPosition).gifts == null) {
			return 0;
		}

		k = rm.giftClassList.get(tabPosition).gifts.size();

		if (k <= 0) {
			return 0;
		}
		k = ((k + 7) / 8);
		return k;
	}

	// 获取标签对应的起始页码
	private int pageIndexOfCategory(int category) {
		GiftManager rm = UShowApp.getInstance().getRoomManager();
		if (rm.giftClassList == null) {
			return 0;
		}
		int k = rm.giftClassList.size();
		if (k <= 0)
			return 0;
		if (k <= category)
			return 0;
		int t = 0;
		for (int i = 0; i < category; ++i) {
			GiftCategory cat = rm.giftClassList.get(i);
			k = (cat.gifts == null) ? 0 : cat.gifts.size();
			if (k > 0) {
				t += ((k + 7) / 8);
			} else if (cat.info.id == 29 || cat.info.id == -999) {
				++t;
			}
		}
		return t;
	}

	/**
	 * Searches every built page for the gift. The whole grid is redrawn when the adapter dropped
	 * exhausted gifts or the gift is time-limited or count-limited and not from the bag. Otherwise
	 * only that one cell is refreshed.
	 */
	public void refreshGiftItem(GiftInfo item) {
		if (pageViews == null) {
			return;
		}
		int k = pageViews.size();
		if (k <= 0)
			return;
		for (int i = 0; i < k; ++i) {
			GridView grid = (GridView) pageViews.get(i);
			GiftGridAdapter adapter = (GiftGridAdapter) grid.getAdapter();
			if (adapter != null) {

				int n = adapter.indexOfGiftInPage(item.getmId(),
						item.mbagflag ? true : false);
				if (n >= 0) {
					if (adapter.removeExhaustedGifts()
							|| item.getmIsTimelimit() == 1
							|| (!item.mbagflag && 1 == item
									.getmIsCountlimit())) {
						grid.invalidateViews();
					} else
						adapter.refreshGiftItem(n, item);
				}
			}
		}
	}

	/** 根据分页下标获取对应的标签位置 */
	private int tabIndexForPage(int page) {
		int tabIndex = 0;
		int k = giftPager.getAdapter().getCount();
		if (page == k - 1) {
			tabIndex = tabLayout.getTabCount() - 1;
		} else {
			GiftManager rm = UShowApp.getInstance().getRoomManager();
			if (rm.giftClassList == null) {
				return 0;
			}
			k = rm.giftClassList.size();
			if (k <= 0)
				return 0;
			for (int i = 0; i < k; ++i) {
				GiftCategory cat = rm.giftClassList.get(i);
				int n = (cat.gifts == null) ? 0 : cat.gifts.size();
				if (n > 0) {
					n = (n + 7) / 8;
					tabIndex += n;
				} else if (cat.info.id == 29 || cat.info.id == -999) {
					tabIndex++;
				}
				if (tabIndex > page) {
					return i;
				}
			}
		}
		return tabIndex;
	}

	// 选择对应的标签
	final void selectPage(int page) {
		int tabIndex = tabIndexForPage(page);
		if (tabLayout.getSelectedIndex() != tabIndex) {
			tabLayout.setSelectedIndex(tabIndex);
			updateTabScroll(tabIndex);
			// The indicator is reset to the new tab's page count only when the tab actually
			// changes.
			int n = pageCountOf(tabIndex);
			indicator.setPageCount(n);
		}
		if (pageInfos == null || pageInfos.size() <= page) {
			return;
		}

		GiftPoint p = (GiftPoint) pageInfos.get(page);
		// The indicator's current page is set only when the GiftPoint's x exceeds 1.
		if (p.x > 1) {
			indicator.setCurrentPage(p.y);
		}
	}

	/** 更新Tab标签滚动状态. */
	private void updateTabScroll(int position) {
		// Starts with the full overflow width, the farthest scroll, which positions among the last
		// two tabs keep. Tabs 0 to 2 scroll to 0. Other tabs scroll proportionally: with 600 px of
		// overflow and 6 tabs, tab 3 scrolls to 600/6*3 = 300.
		int x = tabLayout.getMeasuredWidth() - tabScroll.getWidth();
		if (position < tabLayout.getChildCount() - 2) {
			if (position <= 2) {
				x = 0;
			} else {
				x = (x / tabLayout.getChildCount() * position);
			}
		}
		scrollTabTo(tabScroll, x);
	}

	/** 刷新按钮处理 */
	private void refreshGifts() {
		// Saves the tab so rebuildPages can reselect it once the reloaded data arrives.
		savedTabIndex = tabLayout.getSelectedIndex();
		loading = true;
		UShowApp.getInstance().getRoomManager().resetAndRefresh(); // 刷新礼物下载
		giftPager.setVisibility(View.INVISIBLE);
		indicator.setVisibility(View.INVISIBLE);
		loadingView.setVisibility(View.VISIBLE);
	}

	private PagerAdapter createPagerAdapter() {

		return new GiftPagerAdapter(this);
	}

	/**
	 * Rebuilds every page from the current gift data. It returns early, leaving the old pages,
	 * when there are no categories. The selection is cleared because the old grid views are
	 * discarded.
	 */
	public void rebuildPages() {
		GiftManager rm = UShowApp.getInstance().getRoomManager();
		if (rm.giftClassList == null) {
			return;
		}
		int classCount = rm.giftClassList.size();
		if (classCount <= 0) {
			return;
		}

		pageInfos.clear();

		selectedGiftView = null;
		selectedGift = null;

		// The pager is reset to page 0 and detached from its adapter before pageViews is cleared,
		// so it never shows a page whose view has been removed.
		giftPager.setCurrentItem(0, false);

		giftPager.setAdapter(null);
		giftPager.removeAllViews();
		int h = 0;
		pageViews.clear();

		// True unless the last category's info.id is -999; the value is passed to
		// tabLayout.setupTabs.
		hasBagTab = (-999 == (rm.giftClassList.get(classCount - 1)).info.id) ? false
				: true;
		for (int i = 0; i < classCount; ++i) {
			GiftCategory cat = rm.giftClassList.get(i);

			if (cat.gifts != null && cat.gifts.size() > 0) {
				int n = cat.gifts.size();
				n = (n + 7) / 8;
				for (int j = 0; j < n; ++j) { // 计算第一页的大小
					GridView line1 = (GridView) activity.getLayoutInflater()
							.inflate(R.layout.gift_page, null);
					GiftGridAdapter gridAdapter = new GiftGridAdapter(
							activity, cat.gifts, j * 8, line1, this);
					line1.setAdapter(gridAdapter);
					if (j == 0 && 0 == i) {
						// The height is measured once, from the first item of the first page: two
						// rows of items plus 16 dp of padding.
						View v = gridAdapter.getView(j, null, null); // item view
						v.measure(0, 0);
						// padding 8 + 8
						h = v.getMeasuredHeight() * 2
								+ AppUtils.dpToPx(activity, 16.0F);
					}
					pageInfos.add(new GiftPoint(this, n, j));
					pageViews.add(line1);
				}
			} else if (cat.info.id == 29 || cat.info.id == -999) {
				// 空分类也保留一页
				GridView line1 = (GridView) activity.getLayoutInflater()
						.inflate(R.layout.gift_page, null);
				GiftGridAdapter gridAdapter = new GiftGridAdapter(activity,
						cat.gifts, 0, line1, this);
				line1.setAdapter(gridAdapter);
				pageInfos.add(new GiftPoint(this, 1, 0));
				pageViews.add(line1);
			}
		}

		indicator.setPageCount(pageCountOf(0));
		if (pageInfos != null && pageInfos.size() > 0) {
			GiftPoint p = (GiftPoint) pageInfos.get(0);
			if (p.x > 1) {
				indicator.setCurrentPage(p.y);
			}
		}

		ViewGroup.LayoutParams lp = giftPager.getLayoutParams();
		if (h > 0) {
			lp.height = h;
			giftPager.setLayoutParams(lp);
		}
		PagerAdapter adapter = createPagerAdapter();
		giftPager.setAdapter(adapter);
		giftPager.setOnPageChangeListener(this);

		// The popup height is measured only on the first build and kept afterwards.
		if (popupHeight <= 0) {

			contentView.measure(0, 0);
			popupHeight = contentView.getMeasuredHeight();
		}

		tabLayout.setupTabs(activity, hasBagTab, loading);
		// A normal build posts ScrollToEndRunnable after 20 ms. A build that follows a refresh
		// restores the saved tab instead and ends the loading state.
		if (!loading) {
			Handler handler = new Handler();
			handler.postDelayed(new ScrollToEndRunnable(this), 20);
		} else { // 恢复选项
			tabLayout.selectTab(savedTabIndex);
			loading = false;
		}

	}

	@Override
	public void selectCategory(int position) {
		GiftManager rm = UShowApp.getInstance().getRoomManager();
		// Positions past the last category jump to the final pager page and clear the indicator.
		// This assumes giftClassList is not null.
		if (position >= rm.giftClassList.size()) {
			int n = giftPager.getAdapter().getCount() - 1;
			giftPager.setCurrentItem(n, false);

			indicator.setPageCount(0);

			updateTabScroll(position);
		} else {
			int pageIndex = pageIndexOfCategory(position);
			giftPager.setCurrentItem(pageIndex, false);
			int n = pageCountOf(position);
			indicator.setPageCount(n);
			updateTabScroll(position);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The tab and indicator update is posted 50 ms later through PageSelectRunnable rather
		// than done inside the callback.
		Handler handler = new Handler();
		final Runnable r = new PageSelectRunnable(this, position);
		handler.postDelayed(r, 50);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onError(int status_code, String reason, int operationId) {
	}

	@Override
	public void onSuccess(Response rp, int operationId) {
		// Guests are skipped, so their balance is never overwritten from this response.
		if (UShowApp.getInstance().getUserInfo().isGuest()) {
			return;
		}
		if (rp != null && rp.isSuccess()) {
			UserInfo info = rp.getUserInfo();
			if (info != null) {
				UShowApp.getInstance().getUserInfo()
						.setBalance(info.getBalance());
				if (null != coinsView)
					coinsView.setText(activity.getString(R.string.mycoins)
							+ info.getBalance());
			}
		}
	}

	public void setGiftNumText(String text) {
		if (giftNumView != null) {
			giftNumView.setText(text);
		}
	}

	/**
	 * Returns only the screen position of the selected cell's first child; right and bottom stay
	 * 0. The result is null when nothing is selected or selectedPosition is not among the grid's
	 * current children.
	 */
	public Rect getSelectedGiftRect() {
		int currPage = giftPager.getCurrentItem();
		Rect rect = null;
		if (pageViews != null) {
			if (currPage < pageViews.size()) {
				GridView gridView = (GridView) pageViews.get(currPage);
				int count = gridView.getChildCount();
				if (count > 0) {
					if (selectedPosition >= 0 && count > selectedPosition) {
						int[] location = new int[2];
						LinearLayout ll = (LinearLayout) gridView
								.getChildAt(selectedPosition);

						if (ll != null) {
							int num = ll.getChildCount();
							if (num > 0) {
								ll.getChildAt(0).getLocationOnScreen(location);
								rect = new Rect(0, 0, 0, 0);
								rect.left = location[0];
								rect.top = location[1];
							}
						}
					}
				}
			}
		}

		return rect;
	}

	public void setSendToText(String text) {
		if (sendToView != null)
			sendToView.setText(text);
	}

	/**
	 * The label must hold a decimal integer, such as one set through setGiftNumText, because the
	 * text goes straight to Integer.parseInt.
	 */
	public int getGiftNum() {
		String text = giftNumView.getText().toString();
		if (text != null) {
			int num = Integer.parseInt(text);
			return num;
		}
		return 1;
	}

	public void refreshCoins() {
		UserInfo ui = UShowApp.getInstance().getUserInfo();
		if (ui == null) {
			return;
		}
		coinsView.setText(activity.getString(R.string.mycoins)
				+ ui.getBalance());
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * Requests the current user's info with operation id 11. The reply arrives in onSuccess, which
	 * updates the balance shown.
	 */
	public void loadGiftList() {
		UShowApp.getInstance().getNetworkManager()
				.getUserInfo(UShowApp.getInstance().getUid(), this, 11);

	}

	// 删除广播接收器
	public void unregisterNotify() {
		if (downloadNotify != null) {
			activity.unregisterReceiver(downloadNotify);
			downloadNotify = null;
		}
	}

	@Override
	public void onClick(View v) {
		int t = v.getId();
		if (t == R.id.id_gift_fresh) { // 刷新处理
			refreshGifts();
		} else if (t == R.id.id_gift_close) { // dismiss
			dismiss();
		} else if (t == R.id.send_gift_btn) {
			if (!UiUtils.notifyIfNotLogin(activity, R.string.visitor_dialog_tip2, 0)) {
				if (selectedGiftView == null || selectedGift == null) {
					UiUtils.showToast(activity.getString(R.string.selectgift),
							0);
				} else {
					int giftNum = getGiftNum();
					sendGift(selectedGift, giftNum, getSelectedGiftRect());
				}
			}
		} else if (t == R.id.send_to_edit) {
			// SelectDialog reads its choices from this static list, so it is refilled with the
			// current members' nicknames before each launch.
			if (SelectDialog.users == null) {
				SelectDialog.users = new ArrayList<String>();
			} else {
				SelectDialog.users.clear();
			}

			ArrayList<RoomMember> gs = activity.getChatMembers();
			if (gs != null) {
				int count = gs.size();
				if (count > 0) {
					for (int i = 0; i < count; i++) {
						SelectDialog.users.add(gs.get(i).mNickName);
					}
				}
			}
			// The dialog opens only when there is at least one member to choose; 10012 is both its
			// select type and request code.
			if (SelectDialog.users != null && SelectDialog.users.size() > 0) {
				SelectDialog.selectType = 10012;

				Intent intent = new Intent(activity, SelectDialog.class);
				activity.startActivityForResult(intent,
						10012);
			}
		} else if (t == R.id.gift_num_edit) {

			GiftInfo info = null;

			if (selectedGiftView != null) {
				// The selected view's tag must hold the gift id as an Integer.
				int id = (Integer) selectedGiftView.getTag();

				info = UShowApp.getInstance().getRoomManager().findGiftById(id);
				if (info != null && info.getmSmsCharge() != null
						&& info.getmSmsCharge().intValue() == 1) {

					UiUtils.showToast(
							activity.getString(R.string.directgifnotice),
							0);
					return;
				}
			}

			// Without a selected gift, the number dialog falls back to style 1 and mode 0; its
			// result returns under request code 10013.
			if (info != null) {
				GiftNumDialog.style = info.getmProperty();
				GiftNumDialog.mode = info.getmGiftType();
			} else {
				GiftNumDialog.style = 1;
				GiftNumDialog.mode = 0;
			}

			GiftNumDialog.selectType = 10013;

			Intent intent = new Intent(activity, GiftNumDialog.class);
			activity.startActivityForResult(intent,
					10013);
		} else if(t == R.id.id_btn_recharge) {
			// 充值
			UShowApp.getInstance().getUserInfo();
			// Logs the recharge event with value 3, opens the charge screen, then closes the
			// popup.
			StatisticsLogger.logEvent18Value(3);
			UiUtils.startCharge(activity);
			this.dismiss();
		}
	}

}
