/*
 * Tracks the device's connection type in one static field that every caller shares. Connectivity
 * broadcasts and isNetConnected both refresh it through updateNetType. When no connection is
 * found, that method cancels all app network work, and it re-initialises the common network
 * parameters on every run.
 */
package com.um.ushow.eventreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.um.network.params.UMCommonNetworkParams;
import com.um.ushow.UShowApp;
import com.um.ushow.util.EventLogger;

/**
 * 网络状态变化处理
 */
public class NetEvent extends BroadcastReceiver {

	public enum NET_TYPE {
		NONE, WIFI, MOBILE
	}

	/**
	 * Cached result shared across the process; it starts as NONE until the first update.
	 */
	private static NET_TYPE netType = NET_TYPE.NONE;

	public static void updateNetType(Context context) {
		ConnectivityManager connectMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reset first so that any path not setting WIFI or MOBILE leaves NONE.
		netType = NET_TYPE.NONE;
		NetworkInfo activeNetInfo = connectMgr.getActiveNetworkInfo();
		EventLogger.logEvent("EventWifi", "checkNetWork activeNetInfo = " + activeNetInfo);
		if (activeNetInfo != null && activeNetInfo.isConnected()) {
			// Only TYPE_WIFI counts as WIFI; any other connected type, such as ethernet, is
			// recorded as MOBILE.
			if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				netType = NET_TYPE.WIFI;
			} else {
				netType = NET_TYPE.MOBILE;
			}
		} else {
			netType = NET_TYPE.NONE;
		}
		EventLogger.logEvent("EventWifi", "checkNetWork mNetType = " + netType);
		if (netType == NET_TYPE.NONE) {
			UShowApp uShowApp = UShowApp.getInstance();
			// The application instance may not exist yet when a broadcast arrives, so cancelling
			// is skipped then.
			if (uShowApp != null) {
				uShowApp.getNetworkManager().cancelAll();
			}
		}
		// Runs after every update, whatever type was found.
		UMCommonNetworkParams.initEx(context);
	}

	/**
	 * Re-queries the system only while the cache says NONE. A cached WIFI or MOBILE is trusted
	 * until the next broadcast changes it.
	 */
	public static boolean isNetConnected() {
		if (NET_TYPE.NONE == netType) {
			updateNetType(UShowApp.getInstance().getApplicationContext());
		}
		EventLogger.logEvent("EventWifi",
				"isNetConnected mNetType = " + netType);
		return !(NET_TYPE.NONE == netType);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		updateNetType(context);
		
	}
}
