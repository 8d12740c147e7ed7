// Stand-in for the UM SMS-pay SDK ("umCharge" of FastchargeActivity / EasyPayActivity; not in the first commit,
// not served): no SMS can be sent here, so every charge answers unpaid through the screen's handler.
package com.um.payment.sms;

import android.os.Handler;

public class UmCharge {
    /** message.what of a charge result; arg1 -1 = failed (obj = reason), 0 = order submitted (obj = order id) */
    public static final int MSG_CHARGE_RESULT = 111;

    private final Handler handler;

    public UmCharge(Handler handler) {
        this.handler = handler;
    }

    public void charge(String channelId) {
        handler.obtainMessage(MSG_CHARGE_RESULT, -1, 0, "短信支付不可用").sendToTarget();
    }
}
