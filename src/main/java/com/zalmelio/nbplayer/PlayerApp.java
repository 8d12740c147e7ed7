/*
 * Application class that, on start, fills static device fields and writes package and storage
 * settings into AppConfig for the rest of the app. The MAC address comes from the interface that
 * holds the first non-loopback IP address, and the IMEI comes from TelephonyManager. While either
 * is empty, its static getter retries initParma. Model and brand are read lazily from Build and
 * cached, and the platform string set by setPlatform falls back to PLATFORM_QQ when unset.
 */
package com.zalmelio.nbplayer;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import be.ppareit.swiftp.FsApp;

import com.tv.nbplayer.utils.AppConfig;
import com.zalmelio.nbplayer.data.IData;
import com.zalmelio.nbplayer.utils.PlayerFileUtil;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/** 进行系统相关的全局配置的类, 继承自FsApp */
@TargetApi(9)
public class PlayerApp extends FsApp implements IData {

    private static String model = "";
    private static String name = "";
    private static String mac = "";
    private static String imei = "";
    private static String platform = "";

    @Override
    public void onCreate() {
        super.onCreate();
        initParma();
        initAppConfig();

    }

    /**
     * 初始化一些参数
     */
    private static void initParma() {
        // Any failure leaves mac as an empty string, which makes getMac run initParma again on its
        // next call.
        mac = getLocalMacAddressFromIp(getAppContext());
        // getDeviceId can return null; TextUtils.isEmpty treats null as empty, so getImei keeps
        // retrying while no IMEI is available.
        imei = getImei(getAppContext());
    }

    /**
     * 远程配置(AppConfig)要的: 应用 key 与渠道(清单的友盟 meta-data)、版本号、视频解析库与公众号图片的存放位置
     */
    private void initAppConfig() {
        try {
            // The app key and channel come from manifest meta-data; the version code is stored as
            // a decimal string, so 12 becomes "12".
            Bundle meta = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            AppConfig.APPKEY = meta.getString("UMENG_APPKEY");
            AppConfig.Channel = meta.getString("UMENG_CHANNEL");
            AppConfig.versioncode = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Concatenating the File returned by getCacheDir uses its path, giving <cache
        // dir>/duoduoyoukulib.jar.
        AppConfig.youkulibPath = getCacheDir() + File.separator + "duoduoyoukulib.jar";
        AppConfig.GZHPath = DEFAULT_GZH_CACHE;
        // Creates the folder so that the path just given to AppConfig.GZHPath exists.
        PlayerFileUtil.creatFolder(DEFAULT_GZH_CACHE);
    }

    /**
     * 获取mac地址
     */
    private static String getLocalMacAddressFromIp(android.content.Context context) {
        String mac_s = "";
        try {
            byte[] mac;
            // If there is no non-loopback address, getByName(null) yields the loopback address. A
            // missing interface or a null hardware address then throws inside this try, so each
            // such case returns the empty string.
            NetworkInterface ne = NetworkInterface.getByInetAddress(InetAddress
                    .getByName(getLocalIpAddress()));
            mac = ne.getHardwareAddress();
            mac_s = byte2hex(mac);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mac_s;
    }

    /**
     * Each byte is masked with 0xFF so it reads as unsigned, then written as two lowercase hex
     * digits with no separators; for example, {0x0A, 0xFF} gives "0aff".
     */
    private static String byte2hex(byte[] bytes) {
        StringBuffer hs = new StringBuffer(bytes.length);
        String stmp = "";
        int len = bytes.length;
        for (int n = 0; n < len; n++) {
            stmp = Integer.toHexString(bytes[n] & 0xFF);
            if (stmp.length() == 1) {
                hs = hs.append("0").append(stmp);
            } else {
                hs = hs.append(stmp);
            }
        }
        return String.valueOf(hs);
    }

    private static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Returns the first non-loopback address in enumeration order, whether IPv4 or
                    // IPv6; returns null when there is none or when enumeration fails.
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("WifiPreference IpAddress", ex.toString());
        }
        return null;
    }

    private static String getImei(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String IMEI = telephonyManager.getDeviceId();
        return IMEI;
    }

    public static String getModel() {
        if (TextUtils.isEmpty(model))
            model = android.os.Build.MODEL.trim().replaceAll("\\s+", "+");
        return model;
    }

    public static String getName() {
        if (TextUtils.isEmpty(name))
            name = android.os.Build.BRAND.trim();
        return name;
    }

    public static String getMac() {
        if (TextUtils.isEmpty(mac))
            initParma();
        return mac;
    }

    public static String getImei() {
        if (TextUtils.isEmpty(imei))
            initParma();
        return imei;
    }

    public static String getPlatform() {
        return TextUtils.isEmpty(platform) ? "PLATFORM_QQ" : platform;
    }

    public static void setPlatform(String platform) {
        PlayerApp.platform = platform;
    }
}
