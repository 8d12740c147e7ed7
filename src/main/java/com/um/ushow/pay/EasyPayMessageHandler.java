/*
 * Handles message 111 from the EasyPay flow, where arg1 is a result code. Loading is hidden for
 * every code except 1. Code 0 shows the waiting state for the order id in obj and queues a charge
 * record with channel 17. Code -2 shows the limit message and -1 the text in obj. Other codes
 * except 1 and -3 show an empty message, and 1 and -3 do nothing more.
 */
package com.um.ushow.pay;

import android.os.Handler;
import android.os.Message;

import com.library.youshow.R;
import com.um.ushow.UShowApp;

class EasyPayMessageHandler extends Handler {
	final EasyPayActivity activity;

	EasyPayMessageHandler(EasyPayActivity easypayactivity) {
		 activity = easypayactivity;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		if (111 == message.what) {
			int i = message.arg1;
			if (1 != i)
				activity.hideLoading();
			if (i == 0) {
				activity.showWaiting((String) message.obj, true, 2);
				ChargeRecordUploader.getInstance(
						UShowApp.getInstance()).addRecord(
						(String) message.obj, "", "",
						17, activity.chargeType);
			} else if (1 != i && -3 != i) {
				String s = "";
				if (-2 == i)
					s = activity.getString(R.string.charge_limited);
				else if (-1 == i)
					s = (String) message.obj;
				activity.showMessage(s);
			}
		}
	}

}
