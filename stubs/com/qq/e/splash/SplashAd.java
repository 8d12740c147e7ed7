// Stand-in for the Tencent GDT splash ad (com.qq.e, not served): loads no ad and reports the failure, so the
// caller goes on as it does without ads.
package com.qq.e.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SplashAd {
    public static final int NO_AD = 5004;

    public SplashAd(Activity activity, ViewGroup parent, String appId, String posId, final SplashAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed(NO_AD);
            }
        });
    }
}
