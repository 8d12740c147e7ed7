/*
 * Charges by SMS after a confirmation. onCreate builds a ChannelInfo2 from the card type's channel
 * value and price, then shows a dialog with its fee tips at once. FastchargeConfirmListener and
 * FastchargeRetryListener handle the dialog's buttons. UmCharge results arrive in
 * SmsResultHandler, created on the main thread, which either hands the order to onPaySuccess with
 * channel 1 or shows a failure dialog.
 */
package com.um.ushow.pay;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.library.youshow.R;
import com.um.payment.network.session.QueryResponse;
import com.um.payment.sms.UmCharge;
import com.um.ushow.UShowApp;
import com.um.ushow.data.CardType;

/** 短信快充：确认计费通道后由短信支付SDK扣费，到账由 ChargeOrderQueue 查询 */
public class FastchargeActivity extends BasePayActivity {
	public static Handler resultHandler = null;
	public static boolean active = false;

	UmCharge umCharge;
	QueryResponse.ChannelInfo2 selectedChannel;
	private AlertDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge_category);
		initAccountInfo();
		int chargeType = getIntent().getIntExtra("CHARGE_TYPE_KEY", 2);
		CardType type = UShowApp.getInstance().getRoomManager().findGiftClassById(chargeType);
		setupTitle(this, type != null ? type.c : getString(R.string.charge));
		findViewById(R.id.back_iv).setOnClickListener(new FastchargeCloseListener(this));
		resultHandler = new BasePayHandler(this);
		umCharge = new UmCharge(new SmsResultHandler());
		selectedChannel = new QueryResponse().new ChannelInfo2();
		// Without a card type the channel falls back to an empty id and a zero fee.
		selectedChannel.channelId = type != null ? type.g : "";
		selectedChannel.channelFee = type != null ? type.price : 0;
		dialog = new AlertDialog.Builder(this).setTitle(R.string.charge)
				.setMessage(type != null ? type.feeTips : "")
				.setPositiveButton(R.string.Ensure, new FastchargeConfirmListener(this))
				.setNegativeButton(R.string.Cancel, new FastchargeRetryListener(this)).create();
		dialog.show();
	}

	void dismissDialog() {
		// Dismisses only a dialog that is showing, so repeated calls do nothing once it is closed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	void showWaiting(String msg, boolean cancelable) {
		showPayLoading(msg, cancelable);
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
		// Closes the dialog before teardown so it does not outlive the activity's window.
		dismissDialog();
		resultHandler = null;
		super.onDestroy();
	}

	/** 短信支付SDK的结果：0 下单成功（等待到账），-1 失败 */
	private class SmsResultHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (UmCharge.MSG_CHARGE_RESULT != msg.what) {
				return;
			}
			// arg1 0 means the order was placed and obj is its id; any other value means obj is
			// the failure text.
			if (0 == msg.arg1) {
				onPaySuccess((String) msg.obj, 1);
			} else {
				dismissPayDialog();
				showFailDialog((String) msg.obj);
			}
		}
	}
}
