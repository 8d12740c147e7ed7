/*
 * Shared base for payment screens. It shows a progress dialog while an order is submitted, hands a
 * successful order to the room manager's pay manager and schedules a follow-up task after 1500 ms,
 * and reports failures in a confirm dialog. Failures that arrive while the screen is not in the
 * foreground are kept in pendingError/pendingMessage or waitingExit and shown on the next
 * onResume. The static resumed flag decides whether a failure is shown at once or deferred.
 * onDestroy dismisses the dialog and drops queued handler work so neither outlives the activity.
 */
package com.um.ushow.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.library.youshow.R;
import com.um.ushow.UShowApp;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.data.UserInfo;
import com.um.ushow.dialog.PayLoadDialog;
import com.um.ushow.dialog.SetUserNameDialog;
import com.um.ushow.util.AppUtils;
import com.um.ushow.views.CornerListView;
import com.um.ushow.views.SpinnerButton;

public class BasePayActivity extends BaseActivity {
	protected TextView accountView;
	protected TextView coinsView;
	protected PayLoadDialog payDialog = null;

	protected boolean waitingExit = false;
	protected boolean pendingError = false;
	protected String pendingMessage = "";

	/**
	 * Static, so it is shared by every instance of every subclass; the most recent onResume or
	 * onPause call decides its value.
	 */
	public static boolean resumed = false;

	protected Handler mainHandler = new Handler();

	/**
	 * Returns true only when the app reports an admin user, after showing a dialog whose text
	 * joins the balance tip and the set-username tip with "<br>"; otherwise it shows nothing and
	 * returns false.
	 */
	public static boolean showChargeSuccess(Activity activity, long balance) {
		if (UShowApp.getInstance().isAdmin()) {
			String msgStr = String.format(
					activity.getString(R.string.charge_success_tip),
					Long.valueOf(balance))
					+ "<br>"
					+ String.format(activity
							.getString(R.string.setusername_tip_pay),
							UShowApp.getInstance().getAccount());
			SetUserNameDialog dialog = new SetUserNameDialog(
					3, activity,
					msgStr, null, new BasePayToastListener(activity, balance),
					false);
			dialog.show();
			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Whatever the result code, a return from request code 8801 closes this screen.
		if(requestCode == 8801){
			this.finish();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		waitingExit = false;
		pendingError = false;
	}

	protected void setupTitle(Activity activity, String title) {
		TextView titleView = (TextView) activity.findViewById(R.id.enter_title);
		ImageButton closeBtn = (ImageButton) activity
				.findViewById(R.id.back_iv);
		closeBtn.setOnClickListener(new BasePayCloseListener(this, activity));
		titleView.setText(title);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissPayDialog();
		if (mainHandler != null)
			mainHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onPause() {
		resumed = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		resumed = true;
		// Each flag is cleared right after its dialog is shown, so the message appears once; if
		// both flags are set, two fail dialogs are shown.
		if (waitingExit) {
			String msg = getString(R.string.pay_waitingexit);
			if (UShowApp.getInstance().getRoomManager().serverNotice != null) {
				msg = msg + "\n\n"
						+ UShowApp.getInstance().getRoomManager().serverNotice;
			}
			showFailDialog(msg);
			waitingExit = false;
		}
		if (pendingError) {
			showFailDialog(pendingMessage);
			pendingError = false;
		}
		super.onResume();
	}

	protected void onPaySuccess(String orderNo, int payType) {
		if (payDialog != null) {
			payDialog.setContent(getString(R.string.order_sucess));
		} else {
			showPayLoading(getString(R.string.order_sucess), false);
		}
		PendingCharge charge = new PendingCharge(orderNo, payType);
		UShowApp.getInstance().getRoomManager().payManager.addOrder(charge);
		// The task gets the order number. If it has not run yet when the activity is destroyed,
		// removeCallbacksAndMessages in onDestroy drops it.
		mainHandler.postDelayed(new BasePayWaitingTask(this, orderNo), 1500);
	}

	protected void showPayLoading(String msg, boolean cancel) {
		// The dialog is built once and reused, so the cancel setting from the first call stays in
		// force until dismissPayDialog clears the field.
		if (payDialog == null) {
			payDialog = new PayLoadDialog(this,
					PayLoadDialog.DialogType.LOAD_DIALOG);
			payDialog.setContent(msg);
			payDialog.setKeyCancelable(cancel);
			payDialog.setOnCancelListener(new BasePayCancelListener(this,
					cancel));
		} else {
			payDialog.setContent(msg);
		}
		payDialog.show();
	}

	protected void onCardPayResult(String orderNo, boolean result, int type) {
		// A null order number or a false result both take the failure path.
		if (orderNo != null && result) {
			onPaySuccess(orderNo, type);
		} else {
			dismissPayDialog();
			pendingMessage = this.getString(R.string.ordercommitfailed)
					+ orderNo;
			if (UShowApp.getInstance().getRoomManager().serverNotice != null) {
				pendingMessage = pendingMessage + "\n\n"
						+ UShowApp.getInstance().getRoomManager().serverNotice;
			}

			// When the screen is not in the foreground, the message is kept and shown by onResume
			// instead.
			if (resumed) {
				showFailDialog(pendingMessage);
			} else {
				pendingError = true;
			}
		}
	}

	protected void showFailDialog(String msg) {
		AppUtils.showConfirmDialog(this, getString(R.string.charge_fail), msg,
				getString(R.string.ok), new BasePayOkListener(this),
				new BasePayDismissListener(this), false);
	}

	protected CornerListView listView;
	protected ArrayAdapter adapter;

	/**
	 * Does nothing when listView is null; otherwise each call replaces the adapter with a new one.
	 */
	protected void setListAdapter(String[] items) {
		if (listView != null) {
			adapter = new ArrayAdapter(
					this,
					R.layout.list_item_charge_values,
					items);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	protected void initAccountInfo() {
		accountView = (TextView) findViewById(R.id.charge_account);
		coinsView = (TextView) findViewById(R.id.account_coins);
		UserInfo account = UShowApp.getInstance().getUserInfo();
		// The username is used when it is non-empty, otherwise the numeric user ID. Each view is
		// null-checked because a subclass layout may not contain it.
		if (account != null) {
			if (accountView != null) {
				if (account.getUsername() != null
						&& account.getUsername().length() > 0) {
					accountView.setText(account.getUsername());
				} else {
					accountView.setText("" + account.getUserId());
				}
			}
			if (coinsView != null) {
				coinsView.setText("" + account.getBalance());
			}
		}
	}

	protected void dismissPayDialog() {
		if (payDialog != null) {
			payDialog.dismiss();
			// Clearing the field lets the next showPayLoading call build a fresh dialog.
			payDialog = null;
		}
	}

	protected SpinnerButton phoneSpinner;
}
