/*
 * Recharges through Alipay. onCreate resolves the card type for the CHARGE_TYPE_KEY extra and
 * posts AlipayLoadPricesTask. The price list it requests arrives in onSuccess and fills the
 * spinner. Confirming calls AliPay.pay for the selected entry. The SDK's PayListener callbacks
 * become messages for payHandler. The public statics resultHandler and active follow this
 * activity's lifecycle.
 */
package com.um.ushow.pay;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.library.youshow.R;
import com.um.payment.alipay.AliPay;
import com.um.payment.alipay.PayListener;
import com.um.ushow.UShowApp;
import com.um.ushow.data.CardType;
import com.um.ushow.data.ChargeValue;
import com.um.ushow.httppacket.Response;
import com.um.ushow.net.ApiClient;
import com.um.ushow.net.ResultListener;
import com.um.ushow.util.UiUtils;
import com.um.ushow.views.CornerListView;
import com.um.ushow.views.SpinnerButton;

import java.util.ArrayList;
import java.util.List;

/** 支付宝充值：选面额，经支付宝SDK下单支付，成功后由 ChargeOrderQueue 查询到账 */
public class AlipayActivity extends BasePayActivity implements View.OnClickListener,
		ResultListener, PayListener {
	/**
	 * Non-null only between onCreate and onDestroy of an instance.
	 */
	public static Handler resultHandler = null;
	/**
	 * True only between onResume and onPause.
	 */
	public static boolean active = false;

	int chargeType;
	/**
	 * Stays -1 when no card type matches chargeType; onCreate then shows a toast and finishes.
	 */
	int rechargeId = -1;
	ApiClient orderCreator;
	/**
	 * -1 means no session is outstanding; onDestroy passes any other value to setSessionState.
	 */
	int orderTask = -1;
	SpinnerButton popup;
	/**
	 * priceLabels and priceList are filled in the same order, so selectedIndex addresses both.
	 */
	String[] priceLabels = new String[0];
	List priceList = new ArrayList();
	TextView priceView;
	TextView tipView;
	String productId = "";
	String productType = "";
	/**
	 * -1 until the prices load, then 0; onClick refuses to pay while it is negative.
	 */
	int selectedIndex = -1;
	CornerListView valueListView;
	private String title = "";
	private int retryCount = 0;
	private Handler payHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge_alipay);
		initAccountInfo();
		orderCreator = UShowApp.getInstance().getNetworkManager();
		chargeType = getIntent().getIntExtra("CHARGE_TYPE_KEY", 3);
		CardType type = UShowApp.getInstance().getRoomManager().findGiftClassById(chargeType);
		if (type != null) {
			rechargeId = type.b;
			productType = type.g;
			title = type.c;
		}
		setupTitle(this, title);
		priceView = (TextView) findViewById(R.id.charge_title_tv);
		tipView = (TextView) findViewById(R.id.charge_intro_tv);
		popup = (SpinnerButton) findViewById(R.id.charge_phone_rly);
		popup.setDropDownLayout(R.layout.listview_charge_values, new AlipayValueListInit(this));
		// Both handlers are created before the rechargeId check, so the early finish() path still
		// reaches onDestroy with a non-null payHandler.
		resultHandler = new BasePayHandler(this);
		payHandler = new AlipayMessageHandler(this);
		if (rechargeId < 0) {
			UiUtils.showToast(getString(R.string.getditchfailed), 1);
			finish();
			return;
		}
		showLoading(getString(R.string.detail_loading_wait));
		mainHandler.post(new AlipayLoadPricesTask(this));
	}

	void setValues(String[] labels) {
		priceLabels = labels;
		// The drop-down list may not exist yet; the labels are kept in priceLabels either way.
		if (valueListView != null) {
			valueListView.setAdapter(new ArrayAdapter(this, R.layout.list_item_charge_values, labels));
		}
	}

	/** 支付完成，订单交给 ChargeOrderQueue 查询结果 */
	void queryOrder(String orderId, int channel) {
		onPaySuccess(orderId, channel);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rg_confirm_btn) {
			if (selectedIndex < 0) {
				UiUtils.showToast(getString(R.string.charge_card_values), 1);
				return;
			}
			ChargeValue value = (ChargeValue) priceList.get(selectedIndex);
			productId = String.valueOf(value.a);
			// The uid is narrowed to int for the SDK call, and the chosen entry's label is passed
			// alongside it.
			new AliPay(this, this).pay(this, title, priceLabels[selectedIndex],
					(int) UShowApp.getInstance().getUid(), value.e, value.a, 0);
		}
	}

	@Override
	public void onSuccess(Response response, int seq) {
		hideLoading();
		// Any completed request hides the loading UI, but only sequence 0x1f5 is parsed as the
		// price list.
		if (0x1f5 != seq) {
			return;
		}
		orderTask = -1;
		ChargeValue[] values = response != null ? response.getPayInfos() : null;
		// A missing or empty list leaves nothing to pay for, so the screen closes.
		if (values == null || values.length == 0) {
			UiUtils.showToast(getString(R.string.charge_card_values_fail), 0);
			finish();
			return;
		}
		priceList.clear();
		String[] labels = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			priceList.add(values[i]);
			labels[i] = values[i].b;
		}
		setValues(labels);
		// Preselects the first entry; for example, three entries put labels[0] in priceView with
		// selectedIndex 0.
		selectedIndex = 0;
		priceView.setText(labels[0]);
	}

	@Override
	public void onError(int code, String msg, int seq) {
		orderTask = -1;
		// Sequence 0x1f5 is reposted after 1.5 s while retryCount is below 3, so the price load
		// runs at most four times and the loading UI stays up meanwhile. Other sequences, and the
		// fourth failure, hide it and show a network error.
		if (0x1f5 == seq && retryCount < 3) {
			retryCount++;
			mainHandler.postDelayed(new AlipayLoadPricesTask(this), 1500);
		} else {
			hideLoading();
			UiUtils.showToast(getString(R.string.submit_fail_for_net), 1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		active = true;
	}

	@Override
	protected void onPause() {
		active = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		resultHandler = null;
		// Drops queued pay messages so none is handled after the activity is gone.
		payHandler.removeCallbacksAndMessages(null);
		if (orderTask != -1) {
			orderCreator.setSessionState(orderTask, true);
		}
	}

	@Override
	public void requestOrderInfoFromInnerServerStarted() {
		showPayLoading(getString(R.string.waitingfororder), false);
	}

	/**
	 * Also dismisses the pay dialog, so every hideLoading clears both indicators.
	 */
	@Override
	public void hideLoading() {
		super.hideLoading();
		dismissPayDialog();
	}

	@Override
	public void requestOrderInfoFromInnerServerFailed() {
		// Order-info results reach payHandler as what 3 on failure and what 2 on success or
		// cancel.
		payHandler.sendEmptyMessage(3);
	}

	@Override
	public void requestOrderInfoFromInnerServerSucceeded() {
		payHandler.sendEmptyMessage(2);
	}

	@Override
	public void requestOrderInfoFromInnerServerCancelled(int tokenType) {
		payHandler.sendEmptyMessage(2);
	}

	@Override
	public void pluginStateNofify(int what) {
		if (what == PayListener.PLUGIN_STATE_NOT_INSTALLED) {
			// what 1 carries a result: arg1 1 with the order id on success, arg1 0 with a message
			// on failure or a missing plugin.
			payHandler.obtainMessage(1, 0, 0, getString(R.string.alipay_plugin_missing)).sendToTarget();
		}
	}

	@Override
	public void payStarted(Context context) {
	}

	@Override
	public void paySucceeded(Context context, String orderId, String message, String sysOrderId) {
		payHandler.obtainMessage(1, 1, 0, orderId).sendToTarget();
	}

	@Override
	public void payFailed(Context context, String message, String resultStatusCode) {
		payHandler.obtainMessage(1, 0, 0, message).sendToTarget();
	}
}
