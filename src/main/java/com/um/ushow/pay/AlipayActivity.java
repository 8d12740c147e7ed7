package com.um.ushow.pay;

import android.os.Handler;

/** 支付宝充值：支付结果由 ChargeOrderQueue 通过 resultHandler 送回本页 */
public class AlipayActivity extends ChargeCardActivity {

    public static Handler resultHandler;
    public static boolean active;

    @Override
    protected void onResume() {
        super.onResume();
        resultHandler = new Handler();
        active = true;
    }

    @Override
    protected void onPause() {
        active = false;
        super.onPause();
    }
}
