/*
 * Handles message 2003, which ChargeOrderQueue sends: arg1 is the pay result, arg2 the current
 * amount and obj the order id. The pay dialog is always dismissed first. A result of 1 shows the
 * success screen, or a dialog with the formatted success tip if that screen is not shown. Any
 * other result shows a dialog naming the order as failed.
 */
package com.um.ushow.pay;

import android.os.Handler;
import android.os.Message;

import com.library.youshow.R;

public class BasePayHandler extends Handler  {
	final BasePayActivity activity;

	public BasePayHandler(BasePayActivity basepayactivity) {
		activity = basepayactivity;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		if (message.what == 2003) {
			int i = message.arg1;
			int j = message.arg2;
			String s = (String) message.obj;
			activity.dismissPayDialog();
			if (1 == i) {
				String s1 = String.format(activity.getString(R.string.charge_success_tip), j);
				// showChargeSuccess returning false falls back to a dialog that carries the
				// success text, e.g. for arg2 = 100 the tip is formatted with 100.
				if (!BasePayActivity.showChargeSuccess(activity, j)) {
					activity.showFailDialog(s1 );
				}
			} else {
				String s2 = (new StringBuilder(String.valueOf(activity.getString(R.string.order_no))))
						.append(":").append(s).append(",")
						.append(activity.getString(R.string.charge_fail)).toString();
				activity.showFailDialog(s2);
			}
		}
	}
}
