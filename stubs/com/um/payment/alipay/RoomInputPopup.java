package com.um.payment.alipay;

import android.app.Activity;
import android.os.Handler;

/**
 * Stand-in for the client of the Alipay "safe pay" plugin app (its MobileSecurePayer, reached over the plugin's
 * AIDL service). No plugin app exists here: the payment is never started, so the order stays unpaid.
 */
public class RoomInputPopup {

	public boolean pay(String orderInfo, Handler callback, int what, Activity activity) {
		return false;
	}
}
