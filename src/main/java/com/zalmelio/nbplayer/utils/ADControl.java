/*
 * Reads online configuration parameters through MobclickAgent to decide per channel whether ads,
 * promotion and update checks apply, to override built-in URLs and IDs, and to track the
 * live-address package version. Everything goes through getParam, which needs the static
 * application context set by initAll or by a method taking an Activity or Context; before that it
 * yields an empty string, so channel switches read as off and URLs fall back to IData defaults.
 * Channel and ISGiveHaoping are public static state set from outside.
 */
package com.zalmelio.nbplayer.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.tv.nbplayer.utils.PackageUtil;
import com.umeng.analytics.MobclickAgent;
import com.zalmelio.nbplayer.data.IData;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/** 广告与在线参数的控制: 渠道开关、日期开关和接口参数都读友盟在线参数, 没有时用默认值(不显示广告) */
public class ADControl {
    /**
     * Compared for an exact match against each entry of a comma-separated channel parameter.
     */
    public static String Channel = "";
    /**
     * In-memory flag checked by homeGet5Score and set when the user taps the rating button.
     */
    public static boolean ISGiveHaoping = false;
    /**
     * Public static field that no method in this class reads or writes.
     */
    public static long lastshowadTime = 0;
    /**
     * Application context rather than the Activity, so the static field does not keep an Activity
     * alive.
     */
    private static Context context;

    public static void initAll(Activity activity) {
        context = activity.getApplicationContext();
        // Asks MobclickAgent to refresh the online parameters that getParam reads later.
        MobclickAgent.updateOnlineConfig(context);
    }

    private static String getParam(String key) {
        // Before any context is stored this returns an empty string instead of querying.
        return context == null ? "" : MobclickAgent.getConfigParams(context, key);
    }

    private static boolean isChannelIn(String key) {
        String channels = getParam(key);
        // Exact entry match: with parameter "xiaomi,oppo" and Channel "oppo" this is true; Channel
        // "opp" gives false, as does an empty parameter.
        return !TextUtils.isEmpty(channels) && Arrays.asList(channels.split(",")).contains(Channel);
    }

    /** 本渠道是否显示广告和推广 */
    public static boolean isShowAD(Activity activity) {
        // Each Activity-taking method stores the context again, so getParam works even if initAll
        // was never called.
        context = activity.getApplicationContext();
        return isChannelIn("adchannel");
    }

    /** 在线参数给的上线日期(yyyy-MM-dd)是否已过 */
    public static boolean IsDatebeforeCurrent(Context ctx) {
        context = ctx.getApplicationContext();
        String date = getParam("addate");
        if (TextUtils.isEmpty(date)) {
            return false;
        }
        try {
            // The date parses as midnight in the device's default zone, so the result turns true
            // from that midnight on; an unparseable value is logged and gives false.
            return new SimpleDateFormat("yyyy-MM-dd").parse(date).before(new Date());
        } catch (Exception e) {
            Logger.error(e);
            return false;
        }
    }

    /** 本渠道是否检查更新 */
    public static boolean isNeedUpdate(Activity activity) {
        context = activity.getApplicationContext();
        return isChannelIn("updatechannel");
    }

    /**
     * Unlike the Activity-taking methods these getters never store a context, so before one has
     * been stored they return the IData defaults.
     */
    public static String getYoukuPid() {
        String pid = getParam("youkupid");
        return TextUtils.isEmpty(pid) ? IData.YOUKU_PID : pid;
    }

    public static String getHunanTVUrl() {
        String url = getParam("hunantv");
        return TextUtils.isEmpty(url) ? IData.URL_LIVE_HUNANTV : url;
    }

    public static String getJiangsuTVUrl() {
        String url = getParam("jiangsutv");
        return TextUtils.isEmpty(url) ? IData.URL_LIVE_JIANGSUTV : url;
    }

    /** 横幅广告位: 本渠道不显示广告时收起; 横幅由广点通提供(本构建中是不出广告的替身) */
    public static void addAd(LinearLayout container, Activity activity) {
        // Clears old views on every call; it only hides the container and never makes it visible
        // again.
        container.removeAllViews();
        if (!isShowAD(activity)) {
            container.setVisibility(View.GONE);
        }
    }

    /** 直播地址包是否要(重新)下载: 本地还没有 vedioaddr.xml, 或在线参数 liveversion 与已下载的版本不同 */
    public boolean isLiveUrlUpdate(Context ctx) {
        context = ctx.getApplicationContext();
        // True when the local vedioaddr.xml is missing, or when the online liveversion differs
        // from the one saved under LiveVersion in PlayerConfig.
        return !new java.io.File(IData.DEFAULT_FILES_CACHE + "vedioaddr.xml").exists()
                || !getParam("liveversion").equals(context.getSharedPreferences("PlayerConfig", Context.MODE_PRIVATE)
                        .getString("LiveVersion", ""));
    }

    /** 直播地址包已更新: 记下它的版本 */
    public void updateLiveVersion() {
        // Relies on the static context set earlier, e.g. by isLiveUrlUpdate; called before any
        // context is stored, this throws NullPointerException. commit writes synchronously.
        context.getSharedPreferences("PlayerConfig", Context.MODE_PRIVATE).edit()
                .putString("LiveVersion", getParam("liveversion")).commit();
    }

    /** 推广应用列表(在线参数 meinv, JSON {"list":[...]}); 本渠道不推广时为空 */
    public static String getMeinvTuijian(Activity activity) {
        // Promotion list comes only for channels listed in adchannel; others get an empty string.
        return isShowAD(activity) ? getParam("meinv") : "";
    }

    /** 请用户给五星好评; 已好评过(userinfo 的 ISGiveHaoping)就不再问 */
    public static void homeGet5Score(final Activity activity) {
        // Skipped once rated in this process or when the channel shows no ads.
        if (ISGiveHaoping || !isShowAD(activity)) {
            return;
        }
        new AlertDialog.Builder(activity).setMessage("喜欢就给个五星好评吧!")
                .setPositiveButton("去好评", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is also written to the userinfo preferences, but this class
                        // never reads it back from there.
                        ISGiveHaoping = true;
                        activity.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                                .putBoolean("ISGiveHaoping", true).commit();
                        PackageUtil.giveHaoping(activity);
                    }
                }).setNegativeButton("以后再说", null).show();
    }
}
