// Stand-in for the Tencent GDT ad SDK (com.qq.e, not served): callbacks of the splash ad.
package com.qq.e.splash;

public interface SplashAdListener {
    void onAdPresent();

    void onAdFailed(int code);

    void onAdDismissed();
}
