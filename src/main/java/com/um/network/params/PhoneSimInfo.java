/*
 * Looks up the per-slot method by name with reflection on each call. A missing method or any
 * failure yields null: hasIccCardEx turns that into false, and the two getters return it as null.
 */
package com.um.network.params;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 双卡手机的第二张卡：调用厂商扩展的TelephonyManager方法（xxxGemini(int)），没有时当作无卡
 */
public class PhoneSimInfo {
    private final TelephonyManager tm;

    public PhoneSimInfo(Context context) {
        tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private Object call(String name, int slot) {
        try {
            // The slot is passed as the method's int argument; a result that is not a String makes
            // the casts in the getters throw ClassCastException.
            return TelephonyManager.class.getMethod(name, int.class).invoke(tm, slot);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean hasIccCardEx(int slot) {
        return Boolean.TRUE.equals(call("hasIccCardGemini", slot));
    }

    public String getSubscriberIdEx(int slot) {
        return (String) call("getSubscriberIdGemini", slot);
    }

    public String getDeviceIdEx(int slot) {
        return (String) call("getDeviceIdGemini", slot);
    }
}
