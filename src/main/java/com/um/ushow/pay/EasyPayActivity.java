/*
 * Charges through the SMS payment SDK. It reuses the alipay layout with the amount selector hidden
 * and the card type's fee tips shown. Confirming calls UmCharge.charge with the card type's
 * channel value, and UmCharge reports to an EasyPayMessageHandler. showWaiting and showMessage
 * route progress, hand-off and failure to the base class pay dialogs.
 */
package com.um.ushow.pay;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.library.youshow.R;
import com.um.payment.sms.UmCharge;
import com.um.ushow.UShowApp;
import com.um.ushow.data.CardType;

/** 易付充值（通道17）：由短信支付SDK扣费，结果经 EasyPayMessageHandler 处理，到账由 ChargeOrderQueue 查询 */
public class EasyPayActivity extends BasePayActivity implements View.OnClickListener {
	public static Handler resultHandler = null;
	public static boolean active = false;

	int chargeType;
	private UmCharge umCharge;
	private CardType type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge_alipay);
		initAccountInfo();
		chargeType = getIntent().getIntExtra("CHARGE_TYPE_KEY", 17);
		// type may be null; the title then falls back to the generic charge text and confirm does
		// nothing.
		type = UShowApp.getInstance().getRoomManager().findGiftClassById(chargeType);
		setupTitle(this, type != null ? type.c : getString(R.string.charge));
		findViewById(R.id.charge_phone_rly).setVisibility(View.GONE);
		if (type != null) {
			((android.widget.TextView) findViewById(R.id.charge_intro_tv)).setText(type.feeTips);
		}
		resultHandler = new BasePayHandler(this);
		umCharge = new UmCharge(new EasyPayMessageHandler(this));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rg_confirm_btn && type != null) {
			showWaiting(getString(R.string.waitingfororder), false, 1);
			umCharge.charge(type.g);
		}
	}

	/** mode 1 下单中，2 等待到账（订单交给 ChargeOrderQueue） */
	void showWaiting(String msg, boolean cancelable, int mode) {
		// Mode 2 treats msg as the order id and hands it on with channel 2; any other mode only
		// shows the loading dialog.
		if (2 == mode) {
			onPaySuccess(msg, 2);
		} else {
			showPayLoading(msg, cancelable);
		}
	}

	void showMessage(String msg) {
		showFailDialog(msg);
	}

	@Override
	public void hideLoading() {
		super.hideLoading();
		dismissPayDialog();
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
		// Cleared here so the static is non-null only while an instance is alive.
		resultHandler = null;
		super.onDestroy();
	}
}
