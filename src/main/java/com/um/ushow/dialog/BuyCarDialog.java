/*
 * Shows a full-screen popup that loads one car's details, offers to buy it and reacts to each
 * server reply, with the whole flow running through the ResultListener callbacks below. The
 * constructor asks for the car info (code 8) and shows a progress bar; a successful reply fills
 * the popup in showCar. A reply to the check request (code 9) either refuses with a toast or
 * closes the popup and sends the purchase (code 5) under a loading dialog. The purchase reply
 * updates the balance and offers a default-car prompt, a top-up prompt or a toast. Replies to code
 * 7 only toast. The popup, progress bar, loading dialog and carName are shared between these
 * callbacks.
 */
package com.um.ushow.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.library.youshow.R;
import com.um.ushow.UShowApp;
import com.um.ushow.data.CarInfo;
import com.um.ushow.data.UserInfo;
import com.um.ushow.eventreceiver.NetEvent;
import com.um.ushow.httppacket.Response;
import com.um.ushow.net.ApiClient;
import com.um.ushow.net.ResultListener;
import com.um.ushow.statistics.StatisticsLogger;
import com.um.ushow.util.ImageWorker;
import com.um.ushow.util.UiUtils;
import com.um.ushow.views.CountdownView;

public class BuyCarDialog implements ResultListener {

	/**
	 * Static and refreshed from the app on each construction, so every instance shares the latest
	 * user; its id is used for the purchase request.
	 */
	public static UserInfo currentUser;

	Activity activity;
	LoadingDialog loadingDialog = null;
	ApiClient requester;
	private View anchorView;
	private LayoutInflater inflater;
	/**
	 * True only when showCar found the car cannot become the default car and relabelled the buy
	 * button to point to the shop.
	 */
	boolean canGoToShop;
	/**
	 * Created with 30 and shown with the purchase reply's status code when that code is nonzero.
	 */
	private CountdownView helper;
	View contentView;
	/**
	 * Request codes passed to ApiClient and matched in onSuccess and onError to tell the replies
	 * apart.
	 */
	final int buyRequestCode = 5;
	final int infoRequestCode = 8;
	final int checkRequestCode = 9;
	final int driverRequestCode = 7;
	private int statType;

	private LinearLayout contentLayout;

	ProgressBar progressBar;

	PopupWindow popup;
	int carId = 0;
	String carName = "";

	PromptDialog confirmDialog;

	public BuyCarDialog(Activity activity, int carId, View anchorView, int statType) {

		this.activity = activity;
		this.anchorView = anchorView;

		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		requester = UShowApp.getInstance().getNetworkManager();
		currentUser = UShowApp.getInstance().getUserInfo();

		helper = new CountdownView(this.activity, 30);

		contentView = inflater.inflate(R.layout.layout_buycar_dialog, null);

		// The info request goes out before the popup exists, so onError and onSuccess must
		// tolerate a popup or views that are not yet set up.
		requester.getCarInfo(this, infoRequestCode, carId);

		popup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		contentLayout = (LinearLayout) contentView.findViewById(R.id.ly_buy_car);
		// Content stays hidden and the spinner visible until a successful info reply switches
		// them.
		contentLayout.setVisibility(View.GONE);
		progressBar = (ProgressBar) contentView.findViewById(R.id.animation_to_buy_car);
		progressBar.setVisibility(View.VISIBLE);
		this.statType = statType;
		

		Rect rect = new Rect();
		this.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

		// Not outside-touchable, so the popup closes only through explicit dismiss calls.
		popup.setOnDismissListener(new PopupDismissListener(this));
		popup.setOutsideTouchable(false);
		popup.setBackgroundDrawable(new ColorDrawable(0));
		popup.showAtLocation(this.anchorView, Gravity.CENTER, 0, 0);
	}

	/**
	 * Splits a day count into 365-day years, 30-day months and leftover days, skipping zero parts.
	 * For example 400 gives 1 year, (400-365)/30 = 1 month and 400-365-30 = 5 days; 0 gives an
	 * empty string.
	 */
	private String formatDuration(long days) {
		long age = days / 365;
		long months = (days - 365 * age) / 30;
		days = days - 365 * age - months * 30;
		StringBuilder sb = new StringBuilder();
		if (age > 0) {
			sb.append(age).append(activity.getString(R.string.years));
		}
		if (months > 0) {
			sb.append(months).append(activity.getString(R.string.months));
		}
		if (days > 0) {
			sb.append(days).append(activity.getString(R.string.dates));
		}
		return sb.toString();
	}

	/**
	 * Nulling the field makes repeated calls harmless, which matters because both error paths and
	 * the check reply can close the popup.
	 */
	void dismissPopup() {
		if (popup != null) {
			popup.dismiss();
			popup = null;
		}
	}

	@Override
	public void onError(int errorCode, String errorMessage, int requestCode) {
		// A failed purchase only informs the user and drops the loading dialog. A failed info or
		// check request hides the spinner and closes the whole popup.
		switch (requestCode) {
		case buyRequestCode:
			try {
				// With no connection, a fixed network hint replaces the server message.
				if(!NetEvent.isNetConnected()){
					UiUtils.showToast(activity.getString(R.string.please_check_the_network), 2000);
				}else {
					UiUtils.showToast(errorMessage, 2000);
				}
				dismissLoading();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case infoRequestCode:
			try {
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
				dismissPopup();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case checkRequestCode:
			try {
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
				dismissPopup();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Fills the popup from the car info and logs event 97 with step 1.
	 */
	public void showCar(CarInfo car) {
		StatisticsLogger.logEvent97Pair(1, statType);
		ImageView imgView = (ImageView) contentView.findViewById(R.id.img_buy_car);
		TextView nameView = (TextView) contentView.findViewById(R.id.tv_buy_car_name);
		progressBar = (ProgressBar) contentView.findViewById(R.id.animation_to_buy_car);

		nameView.setText(car.name);
		Button buyButton = (Button) contentView.findViewById(R.id.btn_buy_car_ok);
		
		TextView priceView = (TextView) contentView.findViewById(R.id.tv_buy_car_price);
		TextView limitTimeView = (TextView) contentView.findViewById(R.id.tv_buy_car_limittime);
		// Price line reads "coins/duration", for example the formatted coin string, "/", then the
		// formatDuration text.
		priceView.setText(String.format(activity.getString(R.string.bid_coins), car.getCoin())+ "/"+ formatDuration(car.getDays()));

		canGoToShop = false;
		// Branches on TLimit and Close. 0 and 1 means the car can never be default. 1 and 1 means
		// the time limit has passed, and the button is also tagged 1. 1 with any other Close shows
		// the limit text. Every other case hides it.
		if (car.getTLimit() == 0 && car.getClose() == 1) {
			// 该车现在不可能成为默认座驾了
			priceView.setText(activity.getString(R.string.no_cars_tips));
			limitTimeView.setVisibility(View.GONE);
			buyButton.setText(activity.getString(R.string.go_cars_shop));
			canGoToShop = true;
		} else {
			if (car.getTLimit() == 1) {
				if (car.getClose() == 1) {
					// 限时已经到，不允许成为默认座驾
					buyButton.setText(activity.getString(R.string.go_cars_shop));
					buyButton.setTag(new Integer(1));
					priceView.setText(activity.getString(R.string.time_over_cars_tips));
					canGoToShop = true;
				} else {
					limitTimeView.setVisibility(View.VISIBLE);
				}
			} else {
				limitTimeView.setVisibility(View.GONE);
			}
		}

		ImageWorker imageWorker = ImageWorker.getInstance();
		imageWorker.loadImage(car.pic, new ColorDrawable(), imgView);
		
		buyButton.setOnClickListener(new VisitorClickListener(this, car));
		
		View closeButton = contentView.findViewById(R.id.btn_close);
		Rect rect = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		
		int paddingLeft = closeButton.getPaddingLeft();
		int paddingTop = closeButton.getPaddingTop();
		
		// The popup fills the screen, so the top of the visible display frame is added to the
		// close button's top padding to push it below the status bar.
		closeButton.setPadding(paddingLeft, paddingTop+rect.top, 
				closeButton.getPaddingRight(), closeButton.getPaddingBottom());
		
		closeButton.setOnClickListener(new DismissClickListener(this));
	}

	@Override
	public void onSuccess(Response response, int requestCode) {
		switch (requestCode) {
		// Handles result codes 0 to 3 inside a non-error response. 0 only acts when isSuccess also
		// holds. Every path ends by closing the loading dialog.
		case buyRequestCode:
			if (!response.isError()) {
				if (response.resultCode == 0) {
					if (response.isSuccess()) {
						// Step 2 of event 97 marks a completed purchase.
						StatisticsLogger.logEvent97Pair(2, statType);
						// 购买成功
						if (response.getStatusCode() != 0) {
							helper.show(response.getStatusCode());
						}
						
						// 提醒用户是否设置该座驾为默认座驾
						UShowApp.getInstance().getUserInfo().setBalance(response.getDataCount());
						
						UShowApp.getInstance().getUserInfo().setMuted(true);
						// Uses the carName stored when the purchase was sent.
						confirmDialog = new PromptDialog(activity, String.format(activity.getString(R.string.default_setting), carName), true);
						confirmDialog.setButtonTexts(activity.getString(R.string.Ensure), activity.getString(R.string.Cancel));
						// 确定设置默认座驾
						confirmDialog.setLeftListener(new ShareClickListener(this));

						confirmDialog.setCancelable(true);
						confirmDialog.show();
					}
				} else if (response.resultCode == 1) {// 余额不足
					// Insufficient balance: offers top-up on the left button and return on the
					// right.
					confirmDialog=new PromptDialog(activity, activity.getString(R.string.enough_money), true);
					confirmDialog.setButtonTexts(activity.getString(R.string.top_up), activity.getString(R.string.return_back));
					confirmDialog.setLeftListener(new LogoutClickListener(this));

					confirmDialog.setCancelable(true);
					confirmDialog.show();
				}else if(response.resultCode == 2){
					UiUtils.showToast(activity.getString(R.string.you_have_the_car), 2000);
				}else if(response.resultCode == 3){
					UiUtils.showToast(activity.getString(R.string.the_current_car), 2000);
				}else {// 购买出错，请重试
					// buy error
					UiUtils.showToast(activity.getString(R.string.try_again_buy_car), 2000);
				}
			} else {
				UiUtils.showToast(response.getErrorMessage(), 2000);
			}
			dismissLoading();
			break;
		case infoRequestCode:
			try {
				// A failed or null reply leaves the spinner running; only an exception falls back
				// to onError, which closes the popup.
				if (response != null && response.isSuccess()) {
					contentLayout.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					showCar(response.getChannelInfo());
				}
			} catch (Exception e) {
				e.printStackTrace();
				onError(-1, "", infoRequestCode);
			}
			break;
		case checkRequestCode:
			try {
				if (response != null && response.isSuccess()) {
					CarInfo car = response.getChannelInfo();
				
					// Same two closed-car conditions as showCar, but here they only toast and
					// leave the popup open.
					if (car.getTLimit() == 0 &&car.getClose() == 1) {
						// 该车现在不可能成为默认座驾了 ，到商城去
						Toast.makeText(activity,R.string.no_cars_tips,Toast.LENGTH_LONG).show();
					} else if (car.getTLimit() == 1 && car.getClose() == 1) {
						// 限时已经到，不允许成为默认座驾
						Toast.makeText(activity,R.string.cars_limit_over_txt,Toast.LENGTH_LONG).show();
					} else {
						// 购买座驾
						dismissPopup();
						// Sends the purchase for the checked car, then records its id and name for
						// the success prompt.
						requester.buyCar(currentUser.getUserId(), car.id, this, buyRequestCode);
						showLoading(activity.getString(R.string.buyworkeddialog));
						//记录carId和carName
						carId = car.id;
						carName = car.name;
					}
					// Runs for every successful check reply, whether or not the purchase was sent.
					if (progressBar != null) {
						progressBar.setVisibility(View.GONE);
					}
				} 
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, for example a null car from the reply, is treated as a failed
				// check, which closes the popup.
				onError(-1, "", checkRequestCode);
			}
			break;
		case driverRequestCode:
			// No error handling: a failed reply for code 7 is silently ignored.
			if (response.isSuccess()) {
				UiUtils.showToast(activity.getString(R.string.succ_set_driver), 2000);
			}
			break;
		}
	}

	/**
	 * Replaces any previous dialog reference; the user can cancel it with back.
	 */
	void showLoading(String msg) {
		loadingDialog = LoadingDialog.show2(activity, msg);
		loadingDialog.setCancelable(true);
	}

	void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

}
