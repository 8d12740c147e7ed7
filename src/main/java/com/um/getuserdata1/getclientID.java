/*
 * Reads the UMENG_CHANNEL meta-data of this app, or of another installed package, and joins it
 * with the package name. The result is null when the package or the value is missing, or when the
 * lookup fails.
 */
package com.um.getuserdata1;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 渠道信息：取应用清单中的渠道号（meta-data UMENG_CHANNEL），格式 "渠道&&来源"
 */
public class getclientID {

    public String Gclientid(Context context) {
        return Getselfxmlparam(context, null);
    }

    public static String Getselfxmlparam(Context context, String apkName) {
        try {
            String pkg = apkName == null ? context.getPackageName() : apkName;
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(pkg, PackageManager.GET_META_DATA);
            if (info.metaData == null || info.metaData.get("UMENG_CHANNEL") == null) {
                return null;
            }
            // For example, channel "x1" in package "a.b" gives "x1&&a.b".
            return info.metaData.get("UMENG_CHANNEL") + "&&" + pkg;
        } catch (Exception e) {
            return null;
        }
    }
}
