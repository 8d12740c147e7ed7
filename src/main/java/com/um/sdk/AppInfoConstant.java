/*
 * The static fields are writable and start empty or zero. getUserId reads the uid stored in the
 * "um_sdk" preferences file and returns "" when none is stored.
 */
package com.um.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 接入应用的信息，由应用在启动时设置
 */
public class AppInfoConstant {
    public static String CHANNEL_NO = "";
    public static String APP_APPID = "";
    public static String APP_VER = "";
    public static String APP_COMPILE_DATE = "";
    public static int TERM_TYPE = 0;
    public static int SERVICE_TYPE = 0;

    public static String getUserId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("um_sdk", Context.MODE_PRIVATE);
        return sp.getString("uid", "");
    }
}
