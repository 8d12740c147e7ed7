package com.raldania.youxiu.xgyybfq;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.um.ushow.main.UShow;
import com.um.ushow.pay.ChargeRecordUploader;
import com.zalmelio.nbplayer.PlayerApp;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's Application on a device that is on Wi-Fi (robolectric.properties). Robolectric's default network is a mobile
 * one without the subtype name every device reports, which UMCommonNetworkParams reads when the app starts. Each test
 * starts as a new process would: no host app has handed the live show a user yet (UShow's statics), and the pay
 * reports' uploader is made on this Application.
 */
public class WifiPlayerApp extends PlayerApp {
    @Override
    public void onCreate() {
        // Must come before super.onCreate, which reads the network when the app starts: connected,
        // type Wi-Fi.
        Shadows.shadowOf((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        // Statics can outlive one test's Application, so they are cleared here to look like a
        // fresh process.
        UShow.startParam = null;
        UShow.authToken = null;
        UShow.username = null;
        UShow.nickname = null;
        UShow.appId = null;
        // Cleared so that the uploader is built again on this Application rather than on an
        // earlier test's.
        ReflectionHelpers.setStaticField(ChargeRecordUploader.class, "instance", null);
        super.onCreate();
    }
}
