/*
 * Date and time helpers for program guides, radio playback and replay, with all formatting and
 * calendar math in a fixed GMT+08:00 zone held in one static field. getDayTime and getWeekDay feed
 * getPlayTime, which finds which of yesterday, today or tomorrow falls on a program's weekday and
 * compares its start and end with the current time. Each formatting call builds its own
 * SimpleDateFormat, so formatters are not shared between threads.
 */
package com.zalmelio.nbplayer.utils;

import android.content.Context;

import com.tv.nbplayer.fm.FMListener;
import com.zalmelio.nbplayer.bean.LiveInfo;
import com.zalmelio.nbplayer.data.IData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/** 时间工具: 节目单与回看的时间按北京时间计算 */
public class TimeUtil {
    /**
     * Fixed offset, so results do not depend on the device's time zone.
     */
    private static TimeZone timeZone = TimeZone.getTimeZone("GMT+08:00");

    /**
     * Resets the same fixed zone; the context is not used.
     */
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
        // Adding to DAY_OF_MONTH rolls over month and year ends, e.g. offset 1 on the last day of
        // a month gives the first of the next.
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return format("yyyyMMdd", calendar.getTime());
    }

    /** 电台节目单的昨天/今天/明天(0/1/2)的日期, yyyyMMdd */
    public static String getDateByPosition(int position) {
        // Position 0 is yesterday, 1 today, 2 tomorrow.
        return getDayTime(position - 1);
    }

    /** 日期(yyyyMMdd)是星期几: 1 星期一 … 7 星期日(蜻蜓FM节目单的 day) */
    public static String getWeekDay(String date) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            format.setTimeZone(timeZone);
            Calendar calendar = Calendar.getInstance(timeZone);
            calendar.setTime(format.parse(date));
            // Calendar counts Sunday as 1: Sunday gives (1+5)%7+1 = 7, Monday (2+5)%7+1 = 1,
            // Saturday (7+5)%7+1 = 6; an unparseable date gives an empty string.
            return String.valueOf((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1);
        } catch (Exception e) {
            return "";
        }
    }

    /** 电台节目(星期几 day 的 start_time 起 duration 秒): 已播完的回播, 还没有开始的不播, 否则听直播 */
    public static FMListener.FM getPlayTime(String day, String start_time, String duration) {
        // Checks yesterday, today and tomorrow in that order, and the first date on the given
        // weekday decides.
        for (int offset = -1; offset <= 1; offset++) {
            String date = getDayTime(offset);
            if (getWeekDay(date).equals(day)) {
                try {
                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHH:mm:ss");
                    format.setTimeZone(timeZone);
                    // start_time must be HH:mm:ss, appended straight after the yyyyMMdd date.
                    long start = format.parse(date + start_time).getTime();
                    // duration is in seconds; a non-numeric value throws and is treated as live.
                    long end = start + Long.parseLong(duration) * 1000;
                    if (start > System.currentTimeMillis()) {
                        return FMListener.FM.later;
                    }
                    // A program whose end is exactly now already counts as finished and plays
                    // back.
                    return end <= System.currentTimeMillis() ? FMListener.FM.back : FMListener.FM.live;
                } catch (Exception e) {
                    return FMListener.FM.live;
                }
            }
        }
        // A day outside 1 to 7, or not among those three dates, defaults to live.
        return FMListener.FM.live;
    }

    /** 回看接口的时间, 参数为秒 */
    public static String getBackTime(int seconds) {
        // Multiplying by 1000L keeps the product a long; with int math anything past 2147483
        // seconds would overflow.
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
        // True only when strictly more than 86400000 ms have passed.
        return System.currentTimeMillis() - lastModified > 24L * 60 * 60 * 1000;
    }

    public static int getLiveType(LiveInfo info) {
        return getLiveType(info.getStartTime(), info.getEndTime());
    }

    /** -1 已播(回看), 0 正在直播, 1 未播(预约) */
    public static int getLiveType(int start, int end) {
        // Compares in whole seconds: with start 100 and end 200, now 99 gives 1, 150 gives 0 and
        // 200 gives -1.
        long now = System.currentTimeMillis() / 1000;
        if (now < start) {
            return 1;
        }
        return now >= end ? -1 : 0;
    }
}
