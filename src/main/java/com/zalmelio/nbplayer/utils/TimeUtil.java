package com.zalmelio.nbplayer.utils;

import android.content.Context;

import com.zalmelio.nbplayer.bean.LiveInfo;
import com.zalmelio.nbplayer.data.IData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/** 时间工具: 节目单与回看的时间按北京时间计算 */
public class TimeUtil {
    private static TimeZone timeZone = TimeZone.getTimeZone("GMT+08:00");

    public static void init(Context context) {
        timeZone = TimeZone.getTimeZone("GMT+08:00");
    }

    private static String format(String pattern, Date date) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(timeZone);
        return format.format(date);
    }

    /** 今天起第offset天的日期, yyyyMMdd */
    public static String getDayTime(int offset) {
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return format("yyyyMMdd", calendar.getTime());
    }

    /** 回看接口的时间, 参数为秒 */
    public static String getBackTime(int seconds) {
        return format("yyyyMMddHHmmss", new Date(seconds * 1000L));
    }

    public static String getCurrentTime() {
        return getTime(System.currentTimeMillis());
    }

    public static String getTime(long millis) {
        return format(IData.DATE_FORMAT, new Date(millis));
    }

    /** 缓存是否已超过一天 */
    public static boolean isOneDay(long lastModified) {
        return System.currentTimeMillis() - lastModified > 24L * 60 * 60 * 1000;
    }

    public static int getLiveType(LiveInfo info) {
        return getLiveType(info.getStartTime(), info.getEndTime());
    }

    /** -1 已播(回看), 0 正在直播, 1 未播(预约) */
    public static int getLiveType(int start, int end) {
        long now = System.currentTimeMillis() / 1000;
        if (now < start) {
            return 1;
        }
        return now >= end ? -1 : 0;
    }
}
