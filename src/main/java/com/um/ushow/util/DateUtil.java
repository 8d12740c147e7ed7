/*
 * Formats the current date and forwards dp-to-pixel conversion to AppUtils.
 */
package com.um.ushow.util;

import java.text.SimpleDateFormat;
import java.util.Date;

import android.content.Context;

/** 日期和尺寸 */
public class DateUtil {

    /** 当前日期按格式输出 */
    public static String format(String pattern) {
        // A new formatter is created on each call, using the default locale and time zone.
        return new SimpleDateFormat(pattern).format(new Date());
    }

    public static int dipToPx(Context context, int dip) {
        return AppUtils.dpToPx(context, dip);
    }

    public static int dpToPx(Context context, float dp) {
        return AppUtils.dpToPx(context, dp);
    }
}
