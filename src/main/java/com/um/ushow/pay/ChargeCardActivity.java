/*
 * Runs a recharge screen for one prepaid-card type. onCreate takes the type id and mark from the
 * cached type list, requesting that list with tag 88 when it is empty, or from intent extras. When
 * the id is known, it requests the face values with tag 501 behind a cancelable loading dialog,
 * and setValues fills the value drop-down. submit requests an order with tag 2001, and onSuccess
 * passes the order number, type mark, card number and password to CardPay, whose onCardPay reports
 * and records the outcome. onDestroy marks every outstanding request and clears the static
 * handler.
 */
package com.um.ushow.pay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.library.youshow.R;
import com.um.payment.cardpay.CardPay;
import com.um.payment.cardpay.OnCardPayListener;
import com.um.ushow.UShowApp;
import com.um.ushow.data.CardType;
import com.um.ushow.data.ChargeValue;
import com.um.ushow.dialog.PayLoadDialog;
import com.um.ushow.httppacket.OrderParser;
import com.um.ushow.httppacket.Response;
import com.um.ushow.net.ApiClient;
import com.um.ushow.net.ResultListener;
import com.um.ushow.util.UiUtils;
import com.um.ushow.views.SpinnerButton;

import java.util.ArrayList;
import java.util.List;

public class ChargeCardActivity extends BasePayActivity implements
		View.OnClickListener, OnCardPayListener, ResultListener {
	int chargeType;
	TextView titleView;
	private TextView introView;
	private TextView cardTypeView;
	private EditText cardNoEdit;
	private EditText cardPwdEdit;
	private String cardNo;
	private String cardPwd;
	private String orderNo;
	private List chargeValues = new ArrayList();
	String[] valueNames = new String[0];

	/**
	 * -1 until setValues loads at least one value; submit refuses to order while it is -1.
	 */
	int valueIndex = -1;
	/**
	 * Sent to CardPay as the card channel; it comes from the cached type's g field or the
	 * "paycardtypemark" extra.
	 */
	private String payCardTypeMark;
	int payCardTypeId = -1;
	private String title = "";

	/**
	 * retryCount caps face-value retries at four; typeRetryCount caps type-list requests at three.
	 */
	private int retryCount = 0;
	private int typeRetryCount = 0;
	private int screenWidth;
	private int cursorWidth;
	private int lastPrice = 0;
	/**
	 * Static, so it is replaced by each onCreate and cleared in onDestroy.
	 */
	public static Handler handler = null;
	/**
	 * Each request id is -1 when none is outstanding; replies reset them so onDestroy only marks
	 * live requests.
	 */
	private int typeRequestId = -1;
	private int payRequestId = -1;
	int valueRequestId = -1;
	ApiClient apiClient;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_charge_card);
		initAccountInfo();
		apiClient = ((UShowApp) getApplication()).getNetworkManager();

		chargeType = getIntent().getIntExtra("CHARGE_TYPE_KEY", -1);
		if (chargeType >= 0) {
			loadCardTypes();
		} else {
			payCardTypeId = getIntent().getIntExtra("paycardtypeid", 0);
			payCardTypeMark = getIntent().getStringExtra("paycardtypemark");
			title = getIntent().getStringExtra("paycardtitle");
		}
		
		initCursor();
		initViews();
		ChargeCardActivity.handler = new BasePayHandler(this);
		// The shared order queue is created lazily by whichever screen first finds it missing.
		if (UShowApp.getInstance().getRoomManager().payManager == null) {
			UShowApp.getInstance().getRoomManager().payManager = new ChargeOrderQueue(this);
		}
		// If the cached lookup is still waiting on a type request, payCardTypeId stays -1 and the
		// value request is deferred to the 88 reply.
		if (payCardTypeId >= 0) {
			loadValuesRequest();
			showLoading();
		}
	}

	private void initCursor() {
		Bitmap bm = BitmapFactory.decodeResource(getResources(),
				R.drawable.cursor);
		cursorWidth = bm.getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;

		int offset = (screenWidth / 2 - cursorWidth) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
	}

	protected void initViews() {
		setupTitle(this, title);
		introView = (TextView) findViewById(R.id.charge_intro_tv);
		titleView = (TextView) findViewById(R.id.charge_title_tv);
		cardNoEdit = (EditText) findViewById(R.id.lg_email_edit);
		cardPwdEdit = (EditText) findViewById(R.id.lg_pwd_edit);
		phoneSpinner = (SpinnerButton) findViewById(R.id.charge_phone_rly);
		phoneSpinner.setDropDownLayout(R.layout.listview_charge_values,
				new ChargeValuesViewCallback(this));

		// For card type id 4 the number field gets a different hint.
		if (4 == payCardTypeId) {
			cardNoEdit.setHint("序列号");
		}
	}

	/**
	 * Returns true only when chargeType is in the cached list. A non-empty list without a match
	 * reopens the general charge screen. An empty list requests types up to three times, then
	 * toasts and finishes.
	 */
	private boolean loadCardTypes() {
		CardType type = UShowApp.getInstance().getRoomManager()
				.findGiftClassById(chargeType);
		if (type != null) {
			payCardTypeId = type.b;
			payCardTypeMark = type.g;
			title = type.c;
			return true;
		} else {
			if (UShowApp.getInstance().getRoomManager().giftClasses != null
					&& UShowApp.getInstance().getRoomManager().giftClasses.size() > 0) {
				UiUtils.startCharge(this);
				this.finish();
				return false;
			} else {
				if (typeRetryCount < 3) {
					typeRequestId = this.apiClient.getPayTypes(this,
							88, "2,3,4,6,17,20,21,22,-1");
					typeRetryCount++;
				} else {
					UiUtils.showToast(
							this.getString(R.string.getditchfailed),
							1);
					this.finish();
				}
				return false;
			}
		}
	}

	private void loadValuesRequest() {
		valueRequestId = apiClient.getPayTypeOptions(
				this, payCardTypeId, 501);
	}

	/**
	 * The dialog can be dismissed with the back key, and its cancel listener decides what
	 * cancelling means for the screen.
	 */
	private void showLoading() {
		payDialog = new PayLoadDialog(this,
				PayLoadDialog.DialogType.LOAD_DIALOG);
		payDialog.setKeyCancelable(true);
		payDialog.setContent(getString(R.string.detail_loading_wait));
		payDialog.setOnCancelListener(new ChargeCardCancelListener(this));
		payDialog.show();
	}

	/**
	 * Names are kept parallel to chargeValues, and the first value is preselected. An empty list
	 * changes nothing visible.
	 */
	private void setValues(List items) {
		chargeValues.clear();
		for (int i = 0; i < items.size(); i++) {
			ChargeValue item = (ChargeValue) items.get(i);
			chargeValues.add(item);
		}
		if (chargeValues.size() > 0) {
			valueNames = new String[chargeValues.size()];
			for (int i = 0; i < chargeValues.size(); i++) {
				ChargeValue item = (ChargeValue) chargeValues.get(i);
				valueNames[i] = item.b;
			}
			setListAdapter(valueNames);
			valueIndex = 0;
			titleView.setText(valueNames[0]);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rg_confirm_btn)
			this.submit();
	}

	/**
	 * Validates value, card number, then password, toasting only the first failure. An existing
	 * payDialog blocks duplicate orders.
	 */
	private void submit() {
		cardNo = cardNoEdit.getText().toString().trim();
		cardPwd = cardPwdEdit.getText().toString().trim();
		if (valueIndex == -1) {
			UiUtils.showToast(getString(R.string.charge_card_values),
					1);
		} else if (TextUtils.isEmpty(cardNo)) {
			UiUtils.showToast(getString(R.string.input_card_no),
					1);
		} else if (TextUtils.isEmpty(cardPwd)) {
			UiUtils.showToast(getString(R.string.input_card_pwd),
					1);
		} else {
			if (payDialog == null) {
				payDialog = new PayLoadDialog(this,
						PayLoadDialog.DialogType.LOAD_DIALOG);
				payDialog.setContent(getString(R.string.charge_wait));
				payDialog.show();
				int payValue = ((ChargeValue) chargeValues.get(valueIndex)).e;
				payRequestId = apiClient.payAlipay(this, UShowApp.getInstance()
						.getUid(), payCardTypeId, ((ChargeValue)chargeValues.get(valueIndex)).a, payValue, 2001);
			}
		}
	}

	@Override
	public void onCardPay(String p_orderID, Boolean p_result, int code,
			String msg) {
		// Reports with result type 0. Success records the price captured in onSuccess with item id
		// -1, since this screen has no item list.
		onCardPayResult(p_orderID, p_result.booleanValue(), 0);
		if (p_result) {
			ChargeRecordUploader.getInstance(UShowApp.getInstance()).addRecord(
					p_orderID, "", "", -1, lastPrice);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		if (typeRequestId != -1 && apiClient != null) {
			apiClient.setSessionState(typeRequestId, true);
			typeRequestId = -1;
		}
		if (payRequestId != -1 && apiClient != null) {
			apiClient.setSessionState(payRequestId, true);
			payRequestId = -1;
		}
		if (valueRequestId != -1 && apiClient != null) {
			apiClient.setSessionState(valueRequestId, true);
			valueRequestId = -1;
		}
	}

	@Override
	public void onError(final int code, final String msg, final int seq) {
		// Face-value failures retry after 1.5 s, at most four times. Type failures only clear the
		// id. Order and other failures toast and close the dialog.
		if (501 == seq) {
			valueRequestId = -1;
			if (retryCount < 4) {
				retryCount++;
				mainHandler.postDelayed(new ChargeCardLoadTask(this), 1500);
			}
		} else if (88 == seq) {
			typeRequestId = -1;
		} else if (2001 == seq) {
			payRequestId = -1;
			UiUtils.showToast(getString(R.string.submit_fail_for_net),
					1);
			dismissPayDialog();
		} else {
			UiUtils.showToast(getString(R.string.submit_fail_for_net),
					1);
			dismissPayDialog();
		}
	}

	@Override
	public void onSuccess(Response p_response, int seq) {
		try {
			if (2001 == seq) {
				payRequestId = -1;
				OrderParser order = p_response.getOrderInfo();
				// The order is used only when it parses and resultCode is 0.
				if (order != null && p_response.resultCode == 0) {
					this.orderNo = order.orderId;
					payDialog.setContent(getString(R.string.order_no)
							+ ":" + orderNo);
					int payValue = ((ChargeValue) chargeValues.get(valueIndex)).e;
					boolean scanRet = CardPay.cardPay(this, this,
							"2.0.1", orderNo, payCardTypeMark, cardNo,
							cardPwd, payValue);
					lastPrice = payValue;
					// A false return means CardPay did not start, so the dialog is closed here.
					if (!scanRet) {
						UiUtils.showToast(this.getString(R.string.param_error),
								0);
						dismissPayDialog();
					}
				} else {
					dismissPayDialog();
					UiUtils.showToast(this.getString(R.string.getorderfailed),
							0);
				}
			} else if (501 == seq) {
				valueRequestId = -1;
				int valueLen = 0;
				ChargeValue[] values = p_response != null ? p_response.getPayInfos() : null;
				// A missing value list ends the screen, but an empty one keeps the loading dialog
				// up.
				if (values == null) {
					UiUtils.showToast(
							getString(R.string.charge_card_values_fail),
							0);
					this.finish();
					return;
				}

				if ((valueLen = values.length) > 0) {
					List tempList = new ArrayList();
					for (int i = 0; i < valueLen; i++) {
						tempList.add(values[i]);
					}
					setValues(tempList);
					dismissPayDialog();
				}
				// The response's message text is shown as the HTML intro whenever it is non-empty,
				// even when values loaded.
				if (!TextUtils.isEmpty(p_response.getErrorMessage())) {
					introView.setText(Html.fromHtml(p_response.getErrorMessage()));
				}
			} else if (88 == seq) {
				typeRequestId = -1;
				CardType[] arr = p_response.getPayTypes();
				UShowApp.getInstance().getRoomManager().setGiftClasses(arr);
				// Once the type resolves, the title is refreshed and the deferred face-value
				// request is sent.
				if (loadCardTypes()) {
					setupTitle(this, title);
					loadValuesRequest();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
