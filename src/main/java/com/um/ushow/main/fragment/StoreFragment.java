/*
 * Store screen with a VIP tab and a car tab, both fed by the ApiClient. Each request carries one
 * of the int tags declared below, and onSuccess and onError switch on that tag. doLogin picks the
 * tab from the KEY_SHOP_ID argument on creation and each time the fragment is shown. The car tab
 * pages through cars with pageIndex; the VIP tab loads price groups into shopItems, and a buy
 * button puts one group in vipPriceList, sorts it and opens a price dialog. The helper listener
 * classes read this fragment's fields and the static requestManager and userInfo.
 */
package com.um.ushow.main.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.library.youshow.R;
import com.um.ushow.UShowApp;
import com.um.ushow.data.CarInfo;
import com.um.ushow.data.PriceItem;
import com.um.ushow.data.ItemGroup;
import com.um.ushow.data.StoreInfo;
import com.um.ushow.data.UserInfo;
import com.um.ushow.dialog.LoadingDialog;
import com.um.ushow.dialog.PromptDialog;
import com.um.ushow.eventreceiver.NetEvent;
import com.um.ushow.httppacket.Response;
import com.um.ushow.main.adapter.CarAdapter;
import com.um.ushow.main.adapter.OnCarClickListener;
import com.um.ushow.main.adapter.VipPriceAdapter;
import com.um.ushow.main.pulltorefresh.PullToRefreshListView;
import com.um.ushow.net.ApiClient;
import com.um.ushow.net.ResultListener;
import com.um.ushow.statistics.StatisticsLogger;
import com.um.ushow.util.UiUtils;
import com.um.ushow.views.CountdownView;

import java.util.ArrayList;
import java.util.Comparator;

public class StoreFragment extends LoginFragment implements OnClickListener,
		ResultListener {

	/**
	 * 车仓的数据
	 */
	ArrayList<CarInfo> storeItems = new ArrayList<CarInfo>();
	/**
	 * 车仓的适配器
	 */
	CarAdapter storeAdapter;
	/**
	 * 特权的适配器
	 */
	VipPriceAdapter priceAdapter;
	/**
	 * 请求车仓的数据
	 */
	final int requestStoreList = 1;
	/**
	 * 请求VIP的数据
	 */
	final int requestVipList = 2;
	/**
	 * 购买特权的请求
	 */
	final int requestPurchaseItem = 3;
	/**
	 * Tag 4 is a no-op in both onSuccess and onError.
	 */
	final int requestSubscribe = 4;
	/**
	 * 购买车以及开车
	 */
	final int requestBuyCar = 5;
	/**
	 * 车仓特权标题的请求
	 */
	final int requestShopInfo = 6;
	final int requestSetDriver = 7;// 设置默认车辆请求标志

	/**
	 * 网络请求管理
	 */
	public static ApiClient requestManager;
	/**
	 * 车仓列表的视图
	 */
	PullToRefreshListView storeListView;
	/**
	 * Spinner for the first car load; hidden once a car-list reply or error arrives.
	 */
	ProgressBar loadProgress;
	/**
	 * 页面的大小，默认的为50条
	 */
	private int pageSize = 50;
	/**
	 * 页面的索引
	 */
	int pageIndex = 1;
	Handler uiHandler = new Handler();

	/**
	 * 特权的信息列表
	 */
	ArrayList<PriceItem> vipPriceList = new ArrayList<PriceItem>();
	/**
	 * 当前被选中的特权的类型
	 */
	int selectedVipType = 0;
	/**
	 * 特权视图的View
	 */
	private View dialogView;
	/**
	 * 用户信息
	 */
	public static UserInfo userInfo;
	LoadingDialog waitDialog = null; // 等待界面
	/**
	 * 车仓界面
	 */
	private View carListView;
	/**
	 * 加载失败界面
	 */
	private View loadFailedView;
	/**
	 * 加载失败时显示的文字
	 */
	private TextView failedText, retryText;
	/**
	 * 首页的车仓和VIP的入口按钮
	 */
	TextView vipTab, carTab;
	/**
	 * onClick maps the extreme button to VIP type 2 and the common button to type 1.
	 */
	Button extremeVipButton, commonVipButton;

	/**
	 * 车仓和VIP底部的光标
	 */
	ImageView vipUnderline, carUnderline;

	/**
	 * VIP price groups from the last requestVipList reply. It is null until that reply arrives,
	 * and purchaseVip looks up a group here by id.
	 */
	ItemGroup[] shopItems;
	/**
	 * Holds the latest prompt; each new prompt replaces the reference.
	 */
	PromptDialog alertDialog;
	/**
	 * Set by doLogin and cleared by hideKeyboard once it requests the VIP list, so the list is
	 * fetched once per showing.
	 */
	boolean needsReload = false; // 切到VIP页时是否需要加载VIP数据
	/**
	 * lightTabColor marks the active tab's text and darkTabColor the inactive one, as hideKeyboard
	 * and dismissLoginProgress set them.
	 */
	final int darkTabColor = Color.parseColor("#B7B7B7");
	final int lightTabColor = Color.parseColor("#E6E6E6");
	
	/**
	 * Started with a nonzero status code from purchase replies; released on back press or in
	 * onDestroy.
	 */
	CountdownView countdownView;
	/**
	 * 选中的车仓的车辆的信息
	 */
	int selectedCarId = 0;
	/**
	 * Inserted into the set-default-car prompt after a successful car purchase.
	 */
	String carName = "";
	/**
	 * VIP tab content; hideKeyboard shows it and dismissLoginProgress hides it.
	 */
	View dredgeVipView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates the layout, sends the tab-title request, wires the views and then selects the
		// starting tab.
		View rootView = inflater.inflate(R.layout.activity_store, null);
		rootView.findViewById(R.id.randppeople_tab2).setVisibility(View.GONE);
		// The static requestManager and userInfo must be assigned here, before doLogin and the
		// helper listeners use them.
		requestManager = UShowApp.getInstance().getNetworkManager();
		requestManager.getShopTabs(this, requestShopInfo);
		userInfo = UShowApp.getInstance().getUserInfo();
		storeListView = (PullToRefreshListView) rootView
				.findViewById(R.id.grid_store);
		TextView titleText = (TextView) rootView.findViewById(R.id.title);
		titleText.setText(getString(R.string.store_title));
		loadProgress = (ProgressBar) rootView.findViewById(R.id.loadbar_v);
		carListView = rootView.findViewById(R.id.car_storeListv);
		loadFailedView = rootView.findViewById(R.id.load_failed);
		failedText = (TextView) rootView.findViewById(R.id.failed_txt);
		retryText = (TextView) rootView.findViewById(R.id.cation_retry);
		retryText.setOnClickListener(this);
		vipTab = (TextView) rootView.findViewById(R.id.name_select1);
		vipTab.setOnClickListener(this);
		carTab = (TextView) rootView.findViewById(R.id.name_select2);
		carTab.setOnClickListener(this);
		ImageButton backBtn = (ImageButton) rootView.findViewById(R.id.back);
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Releasing and nulling here keeps onDestroy from releasing the same view a second
				// time.
				if (countdownView!=null) {
					countdownView.release();
					countdownView = null;
				}
				getActivity().onBackPressed();
			}
		});
		rootView.findViewById(R.id.right_menu).setVisibility(View.GONE);
		vipUnderline = (ImageView) rootView
				.findViewById(R.id.tab_pressed_underline_view1);
		carUnderline = (ImageView) rootView
				.findViewById(R.id.tab_pressed_underline_view2);
		dredgeVipView = rootView.findViewById(R.id.dredge_vip);

		// The adapter is attached before doLogin, because choosing the car tab starts a refresh
		// that fills storeItems.
		storeAdapter = new CarAdapter(getActivity(), storeItems, storeListView);
		storeListView.setAdapter(storeAdapter);
		storeListView.setRefreshEnabled(false);
		storeAdapter.setListener(itemClickListener);
		storeAdapter.notifyDataSetChanged();
		extremeVipButton = (Button) rootView
				.findViewById(R.id.extreme_vip_buybtn);
		extremeVipButton.setOnClickListener(this);
		commonVipButton = (Button) rootView.findViewById(R.id.common_vip_buybtn);
		commonVipButton.setOnClickListener(this);
		// doLogin reads KEY_SHOP_ID from getArguments(), so the fragment needs arguments.
		doLogin();
		countdownView = new CountdownView(getActivity(), 30);
		return rootView;
	}

	/**
	 * Requests page pageIndex with pageSize (50) cars. onSuccess reads pageIndex again to decide
	 * between ending a refresh and ending a load-more, so it must not change while the request is
	 * pending.
	 */
	final void loadStorePage() {// 根据当前的页载入车仓界面
		requestManager.getCarList(pageIndex, pageSize, this, requestStoreList);
	}

	private void setupRefresh() {// 车仓下拉刷新
		// PullRefreshListener resets pageIndex to 1 on refresh and increments it on load-more
		// before calling loadStorePage.
		storeListView.setPullToRefreshListener(new PullRefreshListener(this));
		storeListView.startRefresh();
	}

	@Override
	public void onDestroy() {
		if (countdownView != null) {
			countdownView.release();
		}
		super.onDestroy();
	}

	/**
	 * Hides both the failure view and the list, then reloads page 1; onSuccess shows the list
	 * again when the reply has a car array.
	 */
	private void retryLoad() {
		loadFailedView.setVisibility(View.GONE);
		storeListView.setVisibility(View.GONE);
		pageIndex = 1;
		loadStorePage();
	}

	/**
	 * Given to CarAdapter; opens the buy-car dialog for logged-in users.
	 */
	OnCarClickListener itemClickListener = new StoreItemClickListener(this);

	/**
	 * Opens the price dialog for VIP type 1 (common) or 2 (extreme); with no network only a toast
	 * is shown. The VIP-list request sent when vipPriceList is empty is answered later, so the
	 * lookup below uses whatever shopItems already holds.
	 */
	private void purchaseVip(int type, String vipName) {
		if (!NetEvent.isNetConnected()) {
			UiUtils.showToast(getString(R.string.net_isjump), 2000);
		} else {
			selectedVipType = type;
			if (vipPriceList.size() <= 0) {// 加载VIP的特权数据
				requestManager.getVipList(userInfo.getUserId(), this, requestVipList);
			}
			// Replaces vipPriceList with the group whose id equals type; if shopItems is null or
			// no id matches, vipPriceList keeps its earlier contents.
			if (shopItems != null) {// 查找指定ID的VIP
				for (int i = 0; i < shopItems.length; i++) {
					if (shopItems[i].id == type) {
						vipPriceList = shopItems[i].getItems();
						break;
					}
				}
			}
			// sortPriceList returns at once; PriceSortTask sorts the list on another thread while
			// the dialog is built around the same list object.
			sortPriceList();// 对VIP进行升序排序
			showVipPriceDialog(vipName);
		}
	}

	/**
	 * resultCode 0 with buyResult true stores the new VIP type and the balance (credits) on the
	 * app's UserInfo and shows a toast. resultCode 0 with buyResult false does nothing. Any other
	 * resultCode opens the top-up prompt, whose left button is TopUpListener.
	 */
	private void handlePurchaseResult(boolean buyResult, int resultCode, int credits, int vipType) {
		if (resultCode == 0) {
			if (buyResult) {// 购买VIP或仙气的判断
				UShowApp.getInstance().getUserInfo().setVipType(vipType);
				UShowApp.getInstance().getUserInfo().setBalance(credits);
				UiUtils.showToast(getString(R.string.purchase_succeeded), 2000);
			}
		} else {// 仙气不足
			alertDialog = new PromptDialog(getActivity(), getActivity()
					.getString(R.string.enough_money), true);
			alertDialog.setButtonTexts(getString(R.string.top_up),
					getString(R.string.return_back));
			alertDialog.setLeftListener(new TopUpListener(this));
			alertDialog.setCancelable(true);
			alertDialog.show();
		}
	}

	/**
	 * Builds a new dialog on each call and overwrites dialogView and priceAdapter with the new
	 * ones.
	 */
	private void showVipPriceDialog(String vipName) {// 弹出VIP框
		LayoutInflater inflater = this.getLayoutInflater(getArguments());
		Dialog dialog = new Dialog(getActivity(), R.style.base_dialog_style);
		dialogView = inflater.inflate(R.layout.layout_vip_dialog, null);
		dialog.setContentView(dialogView);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		TextView info = (TextView) dialogView.findViewById(R.id.vip_name_list);
		info.setText(vipName);
		ListView priceList = (ListView) dialogView
				.findViewById(R.id.vip_price_list);
		priceAdapter = new VipPriceAdapter(getActivity(), vipPriceList);
		priceList.setAdapter(priceAdapter);
		priceAdapter.notifyDataSetChanged();
		// The listener gets the dialog so it can dismiss it, and indexes vipPriceList by the
		// tapped position.
		priceList.setOnItemClickListener(new PriceItemClickListener(this, dialog));
	}

	/**
	 * Running doLogin on becoming visible sets needsReload again, so showing the VIP tab refetches
	 * the VIP list.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			doLogin();
		}
	}

	/**
	 * KEY_SHOP_ID 2 opens the car tab; 1 and every other value open the VIP tab. needsReload is
	 * set before the switch so that hideKeyboard fetches the VIP list.
	 */
	public void doLogin() {
		int showTabIndex = getArguments().getInt("KEY_SHOP_ID");
		needsReload = true;
		if (showTabIndex == 1) {
			hideKeyboard();
		} else if (showTabIndex == 2) {
			dismissLoginProgress();
		} else {
			hideKeyboard();
		}
	}

	/**
	 * Keeps the dialog in waitDialog so the next reply or error can close it through
	 * dismissWaitDialog.
	 */
	void showWaitDialog(String text) {
		waitDialog = LoadingDialog.show2(getActivity(), text);
		waitDialog.setCancelable(true);
	}

	/**
	 * The null check and reset make repeated calls harmless; onSuccess and onError call it more
	 * than once per reply.
	 */
	void dismissWaitDialog() {
		if (waitDialog != null) {
			waitDialog.dismiss();
			waitDialog = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Receives the operation tag of the failed request and closes any wait dialog first.
	 */
	@Override
	public void onError(int StatusCode, String Msg, int Operation) {
		dismissWaitDialog();
		switch (Operation) {
		case requestStoreList:
			loadProgress.setVisibility(View.GONE);
			// pageIndex shows which gesture started the load: 1 ends a refresh, higher values end
			// a load-more.
			if (pageIndex == 1) {
				storeListView.onRefreshComplete();
			} else {
				storeListView.onLoadMoreComplete();
			}
			// A failed page load empties storeItems.
			if (storeItems.size() > 0) {
				storeItems.clear();
			}
			// The failure view shows the retry link; status -1000 selects the no-network text and
			// any other status the server-busy text.
			loadFailedView.setVisibility(View.VISIBLE);
			failedText.setVisibility(View.VISIBLE);
			// 根据网络的情况显示指定类型的文字
			if (StatusCode == -1000) {
				failedText.setText(getString(R.string.is_no_net));
			} else {
				failedText.setText(getString(R.string.is_server_busy));
			}
			retryText.setVisibility(View.VISIBLE);
			break;
		case requestSubscribe:
			break;
		case requestPurchaseItem:
			if (StatusCode == -1000) {
				UiUtils.showToast(getString(R.string.is_no_net), 2000);
			} else {
				UiUtils.showToast(Msg, 2000);
			}
			dismissWaitDialog();
			break;
		case requestBuyCar:
			// For car purchases the message follows the live network state rather than the status
			// code.
			if (!NetEvent.isNetConnected()) {
				UiUtils.showToast(getString(R.string.please_check_the_network), 2000);
			} else {
				UiUtils.showToast(Msg, 2000);
			}
			dismissWaitDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Routes each reply by the operation tag it was requested with, after closing any wait dialog.
	 */
	@Override
	public void onSuccess(Response mResponseResult, int Operation) {
		dismissWaitDialog();
		switch (Operation) {
		case requestShopInfo:// 获取商城标题栏信息
			try {
				// A null or unsuccessful reply falls back to the built-in tab titles; the break
				// leaves the switch from inside the try.
				if (mResponseResult == null || !mResponseResult.isSuccess()) {
					vipTab.setText(R.string.store_vip);
					carTab.setText(R.string.store_car);
					break;
				}
				StoreInfo[] mStoreInfo = mResponseResult.getDataArray();
				if (mStoreInfo != null && mStoreInfo.length > 0) {
					for (int i = 0; i < mStoreInfo.length; i++) {
						// The first entry with tag 1 names the VIP tab and the first with tag 2
						// names the car tab; other tags are ignored.
						if (mStoreInfo[i].getTag() == 1) {
							vipTab.setText(mStoreInfo[i].getName());
							break;
						}
					}
					for (int i = 0; i < mStoreInfo.length; i++) {
						if (mStoreInfo[i].getTag() == 2) {
							carTab.setText(mStoreInfo[i].getName());
							break;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case requestStoreList:// 获取车仓的数据
			// For a non-error reply the refresh or load-more state is ended first, and load-more
			// is turned back on after each page-1 reply; it may be turned off again below.
			if (!mResponseResult.isError()) {// 车仓数据的分页控制
				if (pageIndex == 1) {
					storeListView.onRefreshComplete();
					storeListView.setLoadMoreEnabled(true);
				} else {
					storeListView.onLoadMoreComplete();
				}
				if (mResponseResult.isSuccess()) {
					CarInfo[] storeItem = mResponseResult.getChannels();
					// Page 1 replaces the list, so cars from an earlier load are dropped before
					// the new ones are added.
					if (pageIndex == 1) {// 首次加载的时候会清空车仓的所有刷新数据
						storeItems.clear();
						storeAdapter.updatePageCount();
					}
					if (storeItem != null) {// 如果车仓里面的车辆大于等于1则刷新数据
						if (storeItem.length > 0) {
							// add(i, ...) puts this page's cars at the head of storeItems in
							// server order, ahead of cars from earlier pages.
							for (int i = 0; i < storeItem.length; i++) {
								storeItems.add(i, storeItem[i]);
							}
							storeAdapter.notifyDataSetChanged();
							loadFailedView.setVisibility(View.GONE);
							storeListView.setVisibility(View.VISIBLE);
						} else if (storeItems.size() <= 0) {// 没有加载到车辆的时候
							failedText.setText(getString(R.string.is_server_busy)
												+ getString(R.string.please_retry));
							loadFailedView.setVisibility(View.VISIBLE);
							storeListView.setVisibility(View.GONE);
						}
						// Whichever branch ran above, a non-null array leaves the list shown and
						// the failure view hidden.
						storeAdapter.notifyDataSetChanged();
						loadFailedView.setVisibility(View.GONE);
						storeListView.setVisibility(View.VISIBLE);
					} else {// 出现数据错误的时候
						if (storeItems.size() <= 0) {
							loadFailedView.setVisibility(View.VISIBLE);
							/* 暂无车辆 */
							failedText.setText(getString(R.string.store_no_car));
							failedText.setVisibility(View.VISIBLE);
							retryText.setVisibility(View.VISIBLE);
							storeListView.setVisibility(View.GONE);
						}
					}
					// A short page ends paging. With pageSize 50, a reply of 30 cars or a null
					// array disables load-more, while exactly 50 keeps it on so the next pull asks
					// for pageIndex + 1.
					if (storeItem == null
							|| storeItem.length < pageSize) {// 分页判断，服务器加载的数据不足定义的数据时，将界面设置成单个分页
						storeListView.setLoadMoreEnabled(false);
					}
					loadProgress.setVisibility(View.GONE);
				}
			} else {
				UiUtils.showToast(mResponseResult.getErrorMessage(), 2000);
			}
			break;
		case requestVipList:// 获取VIP的数据
			if (!mResponseResult.isError()) {
				if (mResponseResult.isSuccess()) {
					// shopItems is only stored here; purchaseVip reads it the next time a buy
					// button is pressed.
					shopItems = mResponseResult.getItems();
					dismissWaitDialog();
				}
			} else {
				UiUtils.showToast(mResponseResult.getErrorMessage(), 2000);
			}
			break;
		case requestPurchaseItem:// 购买VIP和仙气的操作
			if (!mResponseResult.isError()) {
				// A nonzero status code is passed to countdownView.start; zero leaves the
				// countdown alone.
				if (mResponseResult.getStatusCode() != 0) {
					countdownView.start(mResponseResult.getStatusCode());
				}
				// getDataCount supplies the new balance and getResultValue the new VIP type, as
				// handlePurchaseResult stores them.
				handlePurchaseResult(mResponseResult.isSuccess(),
						mResponseResult.resultCode,
						mResponseResult.getDataCount(),
						mResponseResult.getResultValue());
			} else {
				UiUtils.showToast(mResponseResult.getErrorMessage(), 2000);
			}
			dismissWaitDialog();
			break;
		case requestBuyCar:// 购买车车
			if (!mResponseResult.isError()) {
				// resultCode 0 with success updates the balance, mutes the user and offers to set
				// carName as default through CarDriverConfirmListener. 1 offers top-up through
				// CarTopUpListener, 2 and 3 show their own toasts, and any other code asks the
				// user to retry.
				if (mResponseResult.resultCode == 0) {
					if (mResponseResult.isSuccess()) {
						if (mResponseResult.getStatusCode() != 0) {
							countdownView.start(mResponseResult.getStatusCode());
						}
						UShowApp.getInstance().getUserInfo()
								.setBalance(mResponseResult.getDataCount());
						UShowApp.getInstance().getUserInfo().setMuted(true);
						alertDialog = new PromptDialog(getActivity(),
								String.format(
										getString(R.string.default_setting),
										carName), true);
						alertDialog.setButtonTexts(
								getString(R.string.Ensure),
								getString(R.string.Cancel));
						alertDialog.setLeftListener(new CarDriverConfirmListener(this));
						alertDialog.setCancelable(true);
						alertDialog.show();
					}
				} else if (mResponseResult.resultCode == 1) {
					alertDialog = new PromptDialog(getActivity(), getString(R.string.enough_money),
							true);
					alertDialog.setButtonTexts(
							getString(R.string.top_up),
							getString(R.string.return_back));
					alertDialog.setLeftListener(new CarTopUpListener(this));
					alertDialog.setCancelable(true);
					alertDialog.show();
				} else if (mResponseResult.resultCode == 2) {
					UiUtils.showToast(getString(R.string.you_have_the_car),
							2000);
				} else if (mResponseResult.resultCode == 3) {
					UiUtils.showToast(getString(R.string.the_current_car),
							2000);
				} else {
					UiUtils.showToast(getString(R.string.try_again_buy_car),
							2000);
				}
			} else {
				UiUtils.showToast(mResponseResult.getErrorMessage(),
						2000);
			}
			dismissWaitDialog();
			break;
		case requestSetDriver:// 设置默认车辆
			// Reply to the tag-7 request from CarDriverConfirmListener; only success is reported.
			if (mResponseResult.isSuccess()) {
				UiUtils.showToast(getString(R.string.succ_set_driver), 2000);
			}
			break;
		case requestSubscribe:
			break;
		default:
			break;
		}
	}

	/**
	 * Switches to the car tab: moves the underline, swaps tab colors, hides the VIP content and
	 * shows the car list. Both branches restart the refresh; with no cars loaded it also shows the
	 * spinner and hides the empty list.
	 */
	void dismissLoginProgress() {// 切到车仓页时不显示VIP
		carUnderline.setVisibility(View.VISIBLE);
		vipUnderline.setVisibility(View.INVISIBLE);
		vipTab.setTextColor(darkTabColor);
		carTab.setTextColor(lightTabColor);
		if (dredgeVipView.getVisibility() == View.VISIBLE) {
			dredgeVipView.setVisibility(View.GONE);
		}
		if (carListView.getVisibility() == View.GONE) {
			carListView.setVisibility(View.VISIBLE);
		}
		if (storeItems.size() <= 0) {
			loadProgress.setVisibility(View.VISIBLE);
			storeListView.setVisibility(View.GONE);
			setupRefresh();
		} else {
			setupRefresh();
		}
	}

	/**
	 * Switches to the VIP tab, mirroring dismissLoginProgress. When needsReload is set it requests
	 * the VIP list behind a wait dialog and clears the flag, so later VIP-tab taps do not refetch
	 * until doLogin runs again.
	 */
	void hideKeyboard() {
		vipUnderline.setVisibility(View.VISIBLE);
		carUnderline.setVisibility(View.INVISIBLE);
		vipTab.setTextColor(lightTabColor);
		carTab.setTextColor(darkTabColor);
		if (dredgeVipView.getVisibility() == View.GONE) {
			dredgeVipView.setVisibility(View.VISIBLE);
		}
		if (carListView.getVisibility() == View.VISIBLE) {
			carListView.setVisibility(View.GONE);
		}
		if (needsReload) {
			requestManager.getVipList(userInfo.getUserId(), this, requestVipList);
			showWaitDialog(getString(R.string.xlistview_header_hint_loading));
			needsReload = false;
		}
	}

	/**
	 * Dispatches by view id; only the car-tab tap logs a statistics event.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cation_retry) {
			retryLoad();
		} else if (v.getId() == R.id.name_select1) {
			hideKeyboard();
		} else if (v.getId() == R.id.name_select2) {
			StatisticsLogger.logEvent20Value(1);
			dismissLoginProgress();
		} else if (v.getId() == R.id.extreme_vip_buybtn) {
			// The type is matched against ItemGroup ids in purchaseVip.
			purchaseVip(2, getString(R.string.dredge_supervip));
		} else if (v.getId() == R.id.common_vip_buybtn) {
			purchaseVip(1, getString(R.string.dredge_vip));
		}
	}

	/**
	 * Used by PriceSortTask to sort prices in ascending order.
	 */
	Comparator priceComparator = new PriceComparator(this);

	private void sortPriceList() {
		// Starts a new thread on each call; the task locks the vipPriceList object that is current
		// when it runs.
		new Thread(new PriceSortTask(this)).start();
	}
}
