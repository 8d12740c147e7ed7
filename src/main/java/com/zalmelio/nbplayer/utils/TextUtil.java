/*
 * Small stateless string helpers: pass-through key and number conversions, a local-video vid from
 * the MD5 of its path, readable file sizes, download status labels, a percentage, and the sum of
 * comma-separated segment durations as hours, minutes and seconds.
 */
package com.zalmelio.nbplayer.utils;

import com.zalmelio.nbplayer.cache.name.Md5FileNameGenerator;

/** 文本工具 */
public class TextUtil {

    /** 接口密钥的转换; 本地服务器用原值 */
    public static String changeString(String text) {
        return text;
    }

    /** 数字串的转换; 本地服务器用原值 */
    public static String changeNumber(String number) {
        return number;
    }

    /** 本地视频以路径的MD5作vid */
    public static String getVidFromUrl(String url) {
        // The same path always yields the same vid, so a local file keeps one identity across
        // runs.
        return new Md5FileNameGenerator().getName(url);
    }

    /** 文件大小: B/KB/MB/GB */
    public static String getFileSize(double size) {
        if (size < 1024) {
            // Below 1024 the value is truncated to whole bytes, e.g. 1023.9 gives "1023B".
            return (long) size + "B";
        }
        if (size < 1024 * 1024) {
            // 1536 gives "1.5KB" and 1048576 gives "1.0MB"; String.format uses the default locale,
            // so the decimal mark can be a comma.
            return String.format("%.1fKB", size / 1024.0);
        }
        if (size < 1024 * 1024 * 1024) {
            return String.format("%.1fMB", size / 1024.0 / 1024.0);
        }
        // From 1 GiB up two decimals are kept, e.g. 1610612736 gives "1.50GB".
        return String.format("%.2fGB", size / 1024.0 / 1024.0 / 1024.0);
    }

    /** 下载状态的文字 (DownloadInfo 的 WAIT/DOWN/STOP/OVER/ERROR) */
    public static String getStatus(int status) {
        // Any status not listed gives an empty string.
        switch (status) {
            case 2:
                return "等待中";
            case 4:
                return "下载中";
            case 8:
                return "已暂停";
            case 16:
                return "已完成";
            case 32:
                return "下载失败";
            default:
                return "";
        }
    }

    /** 百分比 0-100 */
    public static double getBaifenbi(double current, double total) {
        // 30 of 120 gives 25.0; a total of 0 or below gives 0 instead of dividing.
        return total <= 0 ? 0 : current * 100 / total;
    }

    /** 分段时长(秒, 逗号分隔)之和, 格式 时:分:秒 */
    public static String getTimes(String times) {
        long seconds = 0;
        if (times != null) {
            for (String time : times.split(",")) {
                try {
                    // Each segment is truncated to whole seconds before adding, so "90.5,30.9"
                    // sums to 120, not 121.
                    seconds += (long) Double.parseDouble(time.trim());
                } catch (NumberFormatException e) {
                    // 空段
                }
            }
        }
        // Hours are not wrapped: "90,75" gives "00:02:45" and 90000 seconds gives "25:00:00"; null
        // input gives "00:00:00".
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
