// Stand-in for the Umeng update SDK (com.umeng.update, not served): finds no update.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    private static boolean sOnlyWifi = true;

    /**
     * Only stored here; in Umeng it limits update checks to Wi-Fi.
     */
    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        sOnlyWifi = onlyWifi;
    }

    public static void update(Context context) {
    }
}
