/*
 * Static helpers for the app: common request parameters, unit and date conversion, file download
 * and zip extraction, network and notification checks, and dialogs. buildUrlWithPackage combines
 * the network library's common parameters with values stored by initGlobal. initGlobal must run
 * first for partner, appid and url to appear; otherwise only the common parameters and package
 * name are sent.
 */
package com.um.ushow.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.Display;
import android.widget.Toast;

import com.um.network.params.UMCommonNetworkParams;
import com.um.ushow.UShowApp;
import com.um.ushow.httppacket.GlobalConfig;

/**
 * 通用工具：公共参数、尺寸换算、日期、下载解压、提示框。
 */
public class AppUtils {

    private static final Pattern URL_PATTERN = Pattern.compile("(https?://|www\\.)[\\w\\-./?%&=#:]+", Pattern.CASE_INSENSITIVE);

    /**
     * Written only by initGlobal and read by buildUrlWithPackage.
     */
    private static String sHost;
    private static int sAppIntId;
    private static String sAppId;
    private static String sUrl;
    private static GlobalConfig sConfig;

    /** 宿主应用传入的接入参数 */
    public static void initGlobal(Context context, String host, int appIntId, String appId, String url) {
        // Empty arguments keep earlier values, so a later call can update one value without
        // clearing the others; sAppIntId is stored only together with a non-empty host.
        if (!TextUtils.isEmpty(host)) {
            sHost = host;
            sAppIntId = appIntId;
        }
        if (!TextUtils.isEmpty(appId)) {
            sAppId = appId;
        }
        if (!TextUtils.isEmpty(url)) {
            sUrl = url;
        }
    }

    /** 每个请求都带的公共参数 k=v&k=v，附上包名和接入方 */
    public static String buildUrlWithPackage(Context context) {
        StringBuilder sb = new StringBuilder(UMCommonNetworkParams.getCommonUrlParams(context));
        sb.append("&pkg=").append(context.getPackageName());
        if (!TextUtils.isEmpty(sAppId)) {
            sb.append("&partner=").append(sAppId);
        }
        // appid is sent only when a host was stored, matching initGlobal; for example, with a host
        // and appIntId 7 but no partner or url, the result ends with &pkg=<package>&appid=7.
        if (!TextUtils.isEmpty(sHost)) {
            sb.append("&appid=").append(sAppIntId);
        }
        if (!TextUtils.isEmpty(sUrl)) {
            sb.append("&url=").append(sUrl);
        }
        return sb.toString();
    }

    public static String getPackageName() {
        try {
            // Falls back to the fixed package string if reading from the application instance
            // throws.
            return UShowApp.getInstance().getPackageName();
        } catch (Exception e) {
            return "com.um.ushow";
        }
    }

    public static long getAppVersionCode() {
        return 0x0500009CL;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel for positive values: 3 dp at density 1.5 is 4.5 +
        // 0.5 = 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static Display getDisplay(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    /** 下载到文件：1 成功，404 文件不存在，其他为失败 */
    public static int downloadFile(String url, String path) {
        // Returns 1 when the file is saved, the HTTP status for any non-200 response (such as
        // 404), and 0 when the rename fails or any exception is thrown.
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            int code = conn.getResponseCode();
            if (code != 200) {
                return code;
            }
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            // The body goes to path.tmp first, so the target file is replaced only after the whole
            // body has been read.
            File temp = new File(path + ".tmp");
            InputStream is = conn.getInputStream();
            FileOutputStream fos = new FileOutputStream(temp);
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) != -1) {
                fos.write(buf, 0, n);
            }
            fos.close();
            is.close();
            file.delete();
            return temp.renameTo(file) ? 1 : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** 把 zip 文件解压到同名目录 */
    public static void unzip(File zip) throws Exception {
        String name = zip.getName();
        int dot = name.lastIndexOf('.');
        // The target directory is the name without its extension, so skin.zip gives skin; a name
        // with no dot, or only a leading one, gets _dir appended, so .cache gives .cache_dir.
        File dir = new File(zip.getParentFile(), dot > 0 ? name.substring(0, dot) : name + "_dir");
        dir.mkdirs();
        ZipFile zf = new ZipFile(zip);
        try {
            Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dir, entry.getName());
                // Any entry whose canonical path resolves outside the target directory, such as
                // ../x, throws before anything is written for it.
                if (!out.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                    throw new Exception("Zip entry outside target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent directories are created because a file entry may come without a separate
                // directory entry.
                out.getParentFile().mkdirs();
                InputStream is = zf.getInputStream(entry);
                FileOutputStream fos = new FileOutputStream(out);
                byte[] buf = new byte[8192];
                int n;
                while ((n = is.read(buf)) != -1) {
                    fos.write(buf, 0, n);
                }
                fos.close();
                is.close();
            }
        } finally {
            // The zip is closed even when an entry is rejected or a copy fails.
            zf.close();
        }
    }

    /**
     * System.arraycopy throws if off + len exceeds src.length; for example, (src, 2, 3) copies
     * src[2] to src[4].
     */
    public static byte[] copyBytes(byte[] src, int off, int len) {
        byte[] dst = new byte[len];
        System.arraycopy(src, off, dst, 0, len);
        return dst;
    }

    public static String formatDate(long millis, String pattern) {
        // Each call builds its own formatter in the default locale and time zone, so no instance
        // is shared between threads.
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    public static String formatDateSimple(long millis, String pattern) {
        return formatDate(millis, pattern == null ? "yyyy-MM-dd" : pattern);
    }

    public static long parseDate(String date) {
        try {
            // Unparseable or null input returns 0 instead of throwing.
            return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getExternalStoragePath() {
        return StorageUtils2.getExternalRootPath();
    }

    public static boolean containsUrl(String text) {
        return text != null && URL_PATTERN.matcher(text).find();
    }

    /** 去掉公共参数里的设备标识 */
    public static String replaceIds(String params) {
        // Keeps the imei and imsi keys but empties their values; for example, imei=123&x=1 becomes
        // imei=&x=1.
        return params.replaceAll("(imei|imsi)=[^&]*", "$1=");
    }

    public static void cancelAllNotifications(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
    }

    public static void showNotification(Context context, String message, boolean success, long amount) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = new Notification.Builder(context).setContentTitle(message)
                .setContentText(success ? String.valueOf(amount) : message)
                .setSmallIcon(android.R.drawable.stat_notify_more).build();
        // Id 1 is used for success and 2 for failure, so each new notice replaces the previous one
        // of the same kind.
        nm.notify(success ? 1 : 2, n);
    }

    /** 全局配置里的 preventstr：装了其中任一包名的应用就不允许操作 */
    public static boolean checkNotCheating(Activity activity) {
        GlobalConfig config = UShowApp.getInstance().getRoomManager().getConfigPacket();
        // With no config or no list there is nothing to check, so the action is allowed.
        if (config == null || config.preventStrings == null) {
            return true;
        }
        for (Object pname : config.preventStrings) {
            try {
                // getPackageInfo throws for packages that are not installed; the catch skips
                // those, and the first installed one returns false.
                PackageInfo info = activity.getPackageManager().getPackageInfo(String.valueOf(pname), 0);
                if (info != null) {
                    return false;
                }
            } catch (Exception e) {
            }
        }
        return true;
    }

    public static void showConfirmDialog(Activity activity, String title, String message, String ok,
            DialogInterface.OnClickListener okListener, DialogInterface.OnDismissListener dismissListener,
            boolean cancelable) {
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(ok, okListener).setCancelable(cancelable).create();
        // The dismiss listener runs however the dialog closes: by the button, or by back or an
        // outside touch when cancelable.
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
    }

    public static void showDialog(Activity activity, String title, String message, String ok, String cancel,
            DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener,
            DialogInterface.OnDismissListener dismissListener, boolean cancelable) {
        // Same as showConfirmDialog with a negative button and its listener added.
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(ok, okListener).setNegativeButton(cancel, cancelListener)
                .setCancelable(cancelable).create();
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
    }
}
