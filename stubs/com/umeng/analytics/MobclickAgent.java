// Stand-in for Umeng analytics 5.x with online parameters (the served 6.x jars lack updateOnlineConfig and
// getConfigParams): sends nothing; online parameters are read from the app's SharedPreferences "umeng_online".
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {
    public static void updateOnlineConfig(Context context) {
    }

    public static String getConfigParams(Context context, String key) {
        return context.getSharedPreferences("umeng_online", Context.MODE_PRIVATE).getString(key, "");
    }

    public static void onResume(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
    }
}
