/*
 * Main-thread handler for the Alipay screen, acting on three message codes. For code 1, arg1 holds
 * a result and obj a string. A result of 1 queries the order and queues a charge record for
 * upload; any other result shows a failure dialog, and every way of closing that dialog finishes
 * the activity. Code 2 only hides loading. Code 3 shows the order-failed text in an open pay
 * dialog, then hides loading 1.5 seconds later.
 */
package com.um.ushow.pay;

import android.os.Handler;
import android.os.Message;

import com.library.youshow.R;
import com.um.ushow.UShowApp;
import com.um.ushow.util.AppUtils;

class AlipayMessageHandler extends Handler {
	final AlipayActivity activity;

	AlipayMessageHandler(AlipayActivity alipayactivity) {
		activity = alipayactivity;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		if (1 == message.what) {
			activity.hideLoading();
			int i = message.arg1;
			// obj is the order id when arg1 is 1 and the failure text otherwise.
			String s = (String) message.obj;
			if (1 == i) {
				// The same id goes to the order query and to the upload record, with channel 3 in
				// both calls.
				activity.queryOrder(s, 3);
				ChargeRecordUploader
						.getInstance(UShowApp.getInstance())
						.addRecord(
								s,
								((AlipayActivity) activity).productId,
								((AlipayActivity) activity).productType,
								3, activity.chargeType);
			} else {
				AppUtils.showConfirmDialog(
						activity,
						activity.getString(R.string.charge_fail),
						s,
						activity.getString(R.string.ok),
						new AlipayFinishListener(this),
						new AlipayDismissListener(this), false);
			}
		} else if (2 == message.what)
			activity.hideLoading();
		else if (3 == message.what && activity.payDialog != null) {
			// Loading stays visible for 1.5 seconds so the failure text can be read before it is
			// hidden.
			activity.payDialog.setContent(activity.getString(R.string.getorderfailed));
			postDelayed(new AlipayHideLoadingTask(this), 1500L);
		}
	}
}
