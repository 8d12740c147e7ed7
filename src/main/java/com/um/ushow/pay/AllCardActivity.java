/*
 * Runs a prepaid-card recharge screen in stages. onCreate first settles the card type, taking it
 * from the cached type list, from intent extras, or from a pay-type request tagged 88. It then
 * requests the item list, tagged 500. setItems picks the first item and requests its face values,
 * tagged 501, which setValues loads into the value drop-down. On confirm, submitPay asks the
 * server for an order (tag 2001), and onSuccess hands the order number, channel, card number and
 * password to CardPay, whose onCardPay callback reports the result. The tag is echoed back as seq
 * and selects the branch in onSuccess and onError.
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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.library.youshow.R;
import com.um.payment.cardpay.CardPay;
import com.um.payment.cardpay.OnCardPayListener;
import com.um.ushow.UShowApp;
import com.um.ushow.data.CardType;
import com.um.ushow.data.ChargeItem;
import com.um.ushow.data.ChargeValue;
import com.um.ushow.dialog.PayLoadDialog;
import com.um.ushow.httppacket.OrderParser;
import com.um.ushow.httppacket.Response;
import com.um.ushow.net.ApiClient;
import com.um.ushow.net.ResultListener;
import com.um.ushow.util.UiUtils;
import com.um.ushow.views.CornerListView;
import com.um.ushow.views.SpinnerButton;

import java.util.ArrayList;
import java.util.List;

public class AllCardActivity extends BasePayActivity implements
		View.OnClickListener, OnCardPayListener, ResultListener {
	int typeId;
	private int chargeType;
	TextView titleView;
	private TextView cardTypeView;
	protected ArrayAdapter itemAdapter;
	private EditText cardNoEdit;
	private EditText cardPwdEdit;
	private String cardNo;
	private String cardPwd;
	private String orderNo;
	private List chargeValues = new ArrayList();
	String[] valueNames = new String[0];

	/**
	 * -1 means no face value has been loaded; submitPay refuses to order until setValues sets it
	 * to 0.
	 */
	int valueIndex = -1;
	int typeIndex = -1;
	int payCardTypeId = -1;
	private String title = "";

	/**
	 * retryCount caps re-requests of the 501 face values at four; typeRetryCount caps pay-type
	 * (88) requests at three before the screen gives up and finishes.
	 */
	private int retryCount = 0;
	private int typeRetryCount = 0;
	private int screenWidth;
	private int cursorWidth;
	/**
	 * Captured when CardPay is started, because onCardPay arrives later and needs them to upload
	 * the charge record.
	 */
	private int lastPrice = 0;
	private int lastItemId = -1;
	protected CornerListView itemListView;
	protected SpinnerButton cardSpinner;
	private Runnable loadTask = new AllCardLoadTask(this);
	/**
	 * Static, so it is replaced by each onCreate and cleared in onDestroy.
	 */
	public static Handler handler = null;
	/**
	 * Each request id is -1 when nothing is outstanding; replies reset them so onDestroy only
	 * marks requests still in flight.
	 */
	int valueRequestId = -1;
	private int typeRequestId = -1;
	private int payRequestId = -1;
	int itemRequestId = -1;
	TextView introView;
	TextView cardSubTitleView;
	List chargeItems = new ArrayList();
	String[] itemNames = new String[0];
	ApiClient apiClient;
	int itemId;
	String payChannel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_charge_allcard);
		initAccountInfo();
		apiClient = ((UShowApp) getApplication()).getNetworkManager();

		chargeType = getIntent().getIntExtra("CHARGE_TYPE_KEY", -1);
		// The default of -1 means the caller passed the type through explicit extras instead of a
		// cached type id.
		if (chargeType >= 0) {
			handleCardTypes();
		} else {
			typeId = getIntent().getIntExtra("typeid", 0);
			payCardTypeId = getIntent().getIntExtra("paycardtypeid", 0);
			title = getIntent().getStringExtra("paycardtitle");
		}

		initCursor();
		initViews();
		AllCardActivity.handler = new BasePayHandler(this);
		// Sent in both branches with the current typeId; the reply fills the item list through
		// setItems.
		valueRequestId = apiClient.getRechargeTypes(this, typeId, 500);
	}

	private void initCursor() {
		Bitmap bm = BitmapFactory.decodeResource(getResources(),
				R.drawable.cursor);
		cursorWidth = bm.getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;

		// Worked example: screen 720 px, cursor 40 px gives (360 - 40) / 2 = 160, centring the
		// cursor in the left half of the screen.
		int offset = (screenWidth / 2 - cursorWidth) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
	}

	protected void initViews() {
		setupTitle(this, title);
		introView = (TextView) findViewById(R.id.charge_intro_tv);
		titleView = (TextView) findViewById(R.id.charge_title_tv);
		cardSubTitleView = (TextView) findViewById(R.id.cardsub_title);
		cardNoEdit = (EditText) findViewById(R.id.lg_email_edit);
		cardPwdEdit = (EditText) findViewById(R.id.lg_pwd_edit);
		cardSpinner = (SpinnerButton) findViewById(R.id.id_cardsub);
		// The drop-down contents are built by the callback objects when each spinner opens its
		// layout.
		cardSpinner.setDropDownLayout(R.layout.listview_charge_values, new AllCardListInit(this));
		phoneSpinner = (SpinnerButton) findViewById(R.id.charge_phone_rly);
		phoneSpinner.setDropDownLayout(R.layout.listview_charge_values,
				new AllCardGridInit(this));
	}

	private boolean handleCardTypes() {
		// Returns true only when the cached list contains chargeType. A non-empty cache without a
		// match reopens the general charge screen. An empty cache sends a type request whose reply
		// re-enters here from onSuccess.
		CardType type = UShowApp.getInstance().getRoomManager()
				.findGiftClassById(chargeType);
		if (type != null) {
			payCardTypeId = type.b;
			title = type.c;
			this.typeId = type.a;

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

	/**
	 * valueNames is built parallel to chargeValues, so a drop-down position is also an index into
	 * chargeValues. An empty input leaves valueIndex and the previous names unchanged.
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
			// The first value is preselected, so submitPay can proceed without the user opening
			// the drop-down.
			titleView.setText(valueNames[0]);
		}
	}

	/**
	 * Same copy-and-name pattern as setValues, but it then selects item 0, stores its id and
	 * channel for the order and card payment, and requests that item's face values.
	 */
	private void setItems(List items) {
		chargeItems.clear();
		for (int i = 0; i < items.size(); i++) {
			ChargeItem item = (ChargeItem) items.get(i);
			chargeItems.add(item);
		}
		if (chargeItems.size() > 0) {
			itemNames = new String[chargeItems.size()];
			for (int i = 0; i < chargeItems.size(); i++) {
				ChargeItem item = (ChargeItem) chargeItems.get(i);
				itemNames[i] = item.b;
			}
			setItemAdapter(itemNames);
			typeIndex = 0;
			cardSubTitleView.setText(itemNames[0]);

			itemId = ((ChargeItem) chargeItems.get(0)).a;
			payChannel = ((ChargeItem) chargeItems.get(0)).e;
			itemRequestId = this.apiClient.getPayTypeOptions(this, itemId,
					501);

			// The item's intro text is shown as HTML only when non-empty, so an empty intro keeps
			// the existing text.
			if (!TextUtils.isEmpty(((ChargeItem) chargeItems.get(0)).d))
				introView.setText(Html.fromHtml(((ChargeItem) chargeItems.get(0)).d));
		}
	}

	/**
	 * Does nothing while itemListView is still null, that is, before the drop-down has set it.
	 */
	protected void setItemAdapter(String[] items) {
		if (itemListView != null) {
			itemAdapter = new ArrayAdapter(
					this,
					R.layout.list_item_charge_values,
					items);
			itemListView.setAdapter(itemAdapter);
			itemAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rg_confirm_btn)
			this.submitPay();
	}

	/**
	 * The checks run in order value, card number, password, and only the first failure is toasted.
	 * Once a payDialog exists, further taps send nothing.
	 */
	private void submitPay() {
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
				// Orders with the user id, the selected item, the chosen value's id and its price;
				// the reply returns as seq 2001.
				payRequestId = apiClient.payAlipay(this, UShowApp.getInstance()
						.getUid(), itemId, ((ChargeValue)chargeValues.get(valueIndex)).a, payValue, 2001);
			}
		}
	}

	@Override
	public void onCardPay(String p_orderID, Boolean p_result, int code,
			String msg) {
		// Passes result type 5 to the shared base handler.
		onCardPayResult(p_orderID, p_result.booleanValue(),
				5);
		if (p_result) {
			// Only successful payments are recorded, using the price and item captured in
			// onSuccess.
			ChargeRecordUploader.getInstance(UShowApp.getInstance()).addRecord(
					p_orderID, "", "", lastItemId, lastPrice);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		// Each request still in flight is marked in the client so its late reply can be told
		// apart.
		if (valueRequestId != -1 && apiClient != null) {
			apiClient.setSessionState(valueRequestId, true);
			valueRequestId = -1;
		}
		if (typeRequestId != -1 && apiClient != null) {
			apiClient.setSessionState(typeRequestId, true);
			typeRequestId = -1;
		}
		if (payRequestId != -1 && apiClient != null) {
			apiClient.setSessionState(payRequestId, true);
			payRequestId = -1;
		}
		if (itemRequestId != -1 && apiClient != null) {
			apiClient.setSessionState(itemRequestId, true);
			itemRequestId = -1;
		}
	}

	@Override
	public void onError(final int code, final String msg, final int seq) {
		// Face-value failures retry through loadTask after 1.5 s, at most four times. Item-list
		// failures retry after 1.5 s with no cap. Type failures only clear the id. Order and other
		// failures toast and close the dialog.
		if (501 == seq) {
			itemRequestId = -1;
			if (retryCount < 4) {
				retryCount++;
				mainHandler.postDelayed(loadTask, 1500);
			}
		} else if (500 == seq) {
			valueRequestId = -1;
			mainHandler.postDelayed(new AllCardPreloadTask(this), 1500);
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
				// An order counts only when it parses and resultCode is 0; otherwise the dialog
				// closes with a toast.
				if (order != null && p_response.resultCode == 0) {
					this.orderNo = order.orderId;
					payDialog.setContent(getString(R.string.order_no)
							+ ":" + orderNo);
					int payValue = ((ChargeValue) chargeValues.get(valueIndex)).e;
					boolean scanRet = CardPay.cardPay(this, this,
							"2.0.1", orderNo, payChannel, cardNo,
							cardPwd, payValue);
					lastPrice = payValue;
					lastItemId = ((ChargeItem) chargeItems.get(valueIndex)).a;
					// A false return from CardPay means the call did not start, so the dialog is
					// closed here; otherwise onCardPay closes the flow.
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
				itemRequestId = -1;
				int valueLen = 0;
				// A null value list ends the screen. An empty one returns early and leaves the
				// loading dialog showing.
				ChargeValue[] values = p_response != null ? p_response.getPayInfos() : null;
				if (values == null) {
					UiUtils.showToast(
							getString(R.string.charge_card_values_fail),
							0);
					this.finish();
					return;
				}
				if ((valueLen = values.length) <= 0)
					return;

				List tempList = new ArrayList();
				for (int i = 0; i < valueLen; i++) {
					tempList.add(values[i]);
				}
				setValues(tempList);
				dismissPayDialog();
			} else if (88 == seq) {
				typeRequestId = -1;
				// The fetched types are cached for all screens; the title is refreshed only if
				// chargeType is now found.
				CardType[] arr = p_response.getPayTypes();
				UShowApp.getInstance().getRoomManager().setGiftClasses(arr);
				if (handleCardTypes())
					setupTitle(this, title);
			} else if (500 == seq) {
				valueRequestId = -1;
				int len = 0;
				// Null or empty entries return without closing the dialog.
				ChargeItem[] entries = p_response != null ? p_response.getEntries() : null;
				if (entries == null || (len = entries.length) <= 0)
					return;

				List tmpList = new ArrayList();
				for (int i = 0; i < len; i++) {
					tmpList.add(entries[i]);
				}
				setItems(tmpList);
				dismissPayDialog();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
