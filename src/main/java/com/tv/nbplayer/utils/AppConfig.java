/*
 * Holds the app's process-wide configuration in static fields and keeps it in step with JSON files
 * on three mirror servers. Init first loads a per-key config and a shared public config. It then
 * loads the video, self-ad and account lists and the parser jar, trying each mirror in turn,
 * caching accepted JSON in the "AppConfig" SharedPreferences and rebuilding the static beans from
 * that cache. InitLocal rebuilds the beans from the cache alone. The public config has to load
 * before the later steps, because its version strings decide whether each list and the jar are
 * downloaded again. The remaining methods read this state: per-channel switches and ad-type
 * lookups keyed by versioncode, helpers that mix self ads or GDTManager ads into content lists,
 * and the handler that opens an ad when it is clicked.
 */
package com.tv.nbplayer.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeMediaADData;
import com.tv.nbplayer.bean.ADVideoDataListBean;
import com.tv.nbplayer.bean.AdHistoryBean;
import com.tv.nbplayer.bean.DownloadInfo;
import com.tv.nbplayer.bean.FavoriteBean;
import com.tv.nbplayer.bean.HistoryBean;
import com.tv.nbplayer.bean.VideoDataListBean;
import com.tv.nbplayer.downloadAPK.download.ADBean;
import com.tv.nbplayer.downloadAPK.download.DownLoaderAPK;
import com.tv.nbplayer.ui.GZHAddActivity;
import com.zalmelio.nbplayer.ui.LoadType;
import com.zalmelio.nbplayer.utils.HttpUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppConfig {
    /**
     * Mirrors tried in this order by each fetch. A later mirror is used only when the earlier ones
     * returned nothing usable.
     */
    private final static String baseURL1 = "http://203.0.113.10/videoapp1/";
    private final static String baseURL2 = "http://files.example/videoapp1/";
    private final static String baseURL3 = "http://www.appsite.example/videoapp1/";
    /**
     * The same mirrors with a %s slot. initConfigJson fills the slot with APPKEY, so each key
     * reads its own config.json.
     */
    private final static String configbaseURL1 = "http://203.0.113.10/videoapp1/%s/";
    private final static String configbaseURL2 = "http://files.example/videoapp1/%s/";
    private final static String configbaseURL3 = "http://www.appsite.example/videoapp1/%s/";
    /**
     * Set by initPublicConfigBean. It is null until then, or when the cached JSON is empty or
     * malformed, and the version-driven init methods check for null before using it.
     */
    public static PublicConfigBean publicConfigBean;
    /**
     * Set by initConfigBean. It is null when nothing is cached, when parsing fails or when the
     * channel block has no entry for Channel; every isShow* check then returns false.
     */
    public static ConfigBean configBean;
    /**
     * Cached quality choices held as strings. The context-free getters return these, which stay
     * "1" until a context getter or setter has run, while a preference that was never stored reads
     * as "2".
     */
    private static String download_qingxidu = "1";
    private static String play_qingxidu = "1";
    /**
     * Display labels for the quality choices.
     */
    public static String[] qingxiduArray = new String[]{"标清", "高清", "超清", "1008P"};
    /**
     * File path that downloadjar writes the parser jar to. It must be set before Init, because
     * initvideosourceVersion builds a File from it.
     */
    public static String youkulibPath;
    /**
     * Prefix for account thumbnails, each saved as prefix + id + ".jpg". It is joined by plain
     * concatenation, so it must end with a path separator.
     */
    public static String GZHPath;
    /**
     * Type tags set on inserted ad entries: AD_GDT on native items and AD_GDTMB on express views.
     */
    public static String AD_GDT = "gdt";
    public static String AD_GDTMB = "gdtmb";
    public static String AD_SELF = "self";
    public static int AD_COUNT = 10;
    public static float AD_percent = 0.1f;
    /**
     * Bounds passed to RandomUtil.getRandomInterval for the first ad position: the MB_ pair for
     * video lists and the other pair for history lists.
     */
    public static int MB_AD_MAX_INTERVAL = 10;
    public static int MB_AD_MIN_INTERVAL = 2;
    public static int AD_MAX_INTERVAL = 10;
    public static int AD_MIN_INTERVAL = 8;
    /**
     * Gap added after each ad placed in a video list to find the next position.
     */
    private static int AD_NEXT_INTERVAL = 20;
    public static boolean isshowHDPicture = true;
    /**
     * Share of self ads mixed into a list. For example, a list of 25 gets (int)(25 * 0.1) = 2 ads.
     */
    public static float decimal = .1f;
    public static List<DownloadInfo> downloadInfos = new ArrayList<>();
    /**
     * Compared exactly against the entries of every per-channel list in config.json. It starts
     * empty and must be set before the checks mean anything.
     */
    public static String versioncode = "";
    /**
     * Names the block inside the config's "channel" object. If that block is missing, the whole
     * config is rejected.
     */
    public static String Channel = "";
    /**
     * Filled into configbaseURL* so that each key fetches its own config.json.
     */
    public static String APPKEY = "";
    /**
     * The init*Beans methods replace these three lists wholesale; this code never edits them in
     * place.
     */
    public static List<VideoBean> videoBeans = new ArrayList<>();
    public static List<ADBean> selfadBeans = new ArrayList<>();
    public static List<WXGZHBean> wxgzhBeans = new ArrayList<>();

    /**
     * Reloads the stored download quality into the static cache and returns it.
     */
    public static String getDownload_qingxidu(Context context) {
        SharedPreferences sp = context
                .getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        download_qingxidu = sp.getString("download_qingxidu", "2");
        return download_qingxidu;
    }

    public static String getDownload_qingxidu() {
        return download_qingxidu;
    }

    /**
     * Persists the value synchronously with commit and then updates the cache, so both getters
     * agree afterwards.
     */
    public static void setDownload_qingxidu(Context context, String download_qingxidu1) {
        SharedPreferences sp = context
                .getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("download_qingxidu", download_qingxidu1);
        editor.commit();
        download_qingxidu = download_qingxidu1;
    }

    /**
     * Reloads the stored play quality into the static cache and returns it; "2" when nothing has
     * been stored.
     */
    public static String getPlay_Qingxidu(Context context) {
        SharedPreferences sp = context
                .getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        play_qingxidu = sp.getString("play_qingxidu", "2");
        return play_qingxidu;
    }

    public static String getPlay_Qingxidu() {
        return play_qingxidu;
    }

    /**
     * Commits the value before updating the cache, as setDownload_qingxidu does.
     */
    public static void setPlay_Qingxidu(Context context, String play_qingxidu1) {
        SharedPreferences sp = context
                .getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("play_qingxidu", play_qingxidu1);
        editor.commit();
        play_qingxidu = play_qingxidu1;
    }

    /**
     * The order matters: initConfigJson and initPublicConfigJson come first because the later
     * steps read publicConfigBean versions. Every step does blocking network or file I/O, so on
     * Android this must run off the main thread.
     */
    public static void Init(Context context) {
        initConfigJson(context);
        initPublicConfigJson(context);
        initVideoJson(context);
        initselfadJson(context);
        initwxgzhJson(context);
        initvideosourceVersion(context);
    }

    /**
     * Rebuilds every bean from the SharedPreferences cache only, with no network access, so it
     * gives the last successfully downloaded state.
     */
    public static void InitLocal(Context context) {
        initConfigBean(context);
        initPublicConfigBean(context);
        initVideoBean(context);
        initselfadBeans(context);
        initwxgzhBeans(context);
    }

    /**
     * Parses config.json into a ConfigBean. Fields whose key is missing or JSON null keep the
     * ConfigBean defaults. Returns null on any JSON error, and also when a channel object exists
     * but has no entry for Channel. getConfigJson uses that null to reject a download.
     */
    public static ConfigBean getConfigBean(String s) {
        ConfigBean tmp = new ConfigBean();
        try {
            JSONObject jsonObject = new JSONObject(s);
            // Update info block. optString and optInt give "" or 0 for any field that is absent.
            if (haveKey(jsonObject, "updatemsg")) {
                JSONObject tmpjsonObject = jsonObject.getJSONObject("updatemsg");
                tmp.updatemsg.msg = tmpjsonObject.optString("msg");
                tmp.updatemsg.versioncode = tmpjsonObject
                        .optInt("versioncode");
                tmp.updatemsg.url = tmpjsonObject.optString("url");
                tmp.updatemsg.packageName = tmpjsonObject.optString("packageName");
            }
            // Every pair in the object is copied into the map, so the map keys are whatever the
            // JSON uses. A non-string value makes getString throw, which discards the whole
            // config.
            if (haveKey(jsonObject, "ad_banner_id")) {
                JSONObject tmpjsonObject = jsonObject.getJSONObject("ad_banner_id");
                Iterator iterator = tmpjsonObject.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    tmp.ad_banner_idMap.put(key, tmpjsonObject.getString(key));
                }
            }
            if (haveKey(jsonObject, "ad_kp_id")) {
                JSONObject tmpjsonObject = jsonObject.getJSONObject("ad_kp_id");
                Iterator iterator = tmpjsonObject.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    tmp.ad_kp_idMap.put(key, tmpjsonObject.getString(key));
                }
            }
            if (haveKey(jsonObject, "ad_cp_id")) {
                JSONObject tmpjsonObject = jsonObject.getJSONObject("ad_cp_id");
                Iterator iterator = tmpjsonObject.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    tmp.ad_cp_idMap.put(key, tmpjsonObject.getString(key));
                }
            }
            if (haveKey(jsonObject, "ad_tp_id")) {
                JSONObject tmpjsonObject = jsonObject.getJSONObject("ad_tp_id");
                Iterator iterator = tmpjsonObject.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    tmp.ad_tp_idMap.put(key, tmpjsonObject.getString(key));
                }
            }
            if (haveKey(jsonObject, "ad_pos_id")) {
                JSONObject tmpjsonObject = jsonObject.getJSONObject("ad_pos_id");
                Iterator iterator = tmpjsonObject.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    tmp.ad_pos_idMap.put(key, tmpjsonObject.getString(key));
                }
            }
            if (haveKey(jsonObject, "cpuidorurl"))
                tmp.cpuidorurl = jsonObject.getString("cpuidorurl");

            // Per-channel switches come from the block named by Channel. Their values are
            // comma-separated lists that the isShow* and get*Type methods split later.
            if (haveKey(jsonObject, "channel")) {
                JSONObject tmpjsonObject = jsonObject.getJSONObject("channel");
                // A config without this channel counts as unusable: the result is null, not a bean
                // with default values.
                if (!haveKey(tmpjsonObject, Channel)) return null;
                tmpjsonObject = tmpjsonObject.getJSONObject(Channel);

                if (haveKey(tmpjsonObject, "nomeinvchannel"))
                    tmp.nomeinvchannel = tmpjsonObject.getString("nomeinvchannel");
                if (haveKey(tmpjsonObject, "nocpuadchannel"))
                    tmp.nocpuadchannel = tmpjsonObject.getString("nocpuadchannel");
                if (haveKey(tmpjsonObject, "nofenxiang"))
                    tmp.nofenxiang = tmpjsonObject.getString("nofenxiang");
                if (haveKey(tmpjsonObject, "nozhikouling"))
                    tmp.nozhikouling = tmpjsonObject.getString("nozhikouling");
                if (haveKey(tmpjsonObject, "nohaoping"))
                    tmp.nohaoping = tmpjsonObject.getString("nohaoping");
                if (haveKey(tmpjsonObject, "noadbannerchannel"))
                    tmp.noadbannerchannel = tmpjsonObject.getString("noadbannerchannel");
                if (haveKey(tmpjsonObject, "noadkpchannel"))
                    tmp.noadkpchannel = tmpjsonObject.getString("noadkpchannel");
                if (haveKey(tmpjsonObject, "noadtpchannel"))
                    tmp.noadtpchannel = tmpjsonObject.getString("noadtpchannel");
                if (haveKey(tmpjsonObject, "noadcpchannel"))
                    tmp.noadcpchannel = tmpjsonObject.getString("noadcpchannel");
                if (haveKey(tmpjsonObject, "noupdatechannel"))
                    tmp.noupdatechannel = tmpjsonObject.getString("noupdatechannel");
                if (haveKey(tmpjsonObject, "noselfadchannel"))
                    tmp.noselfadchannel = tmpjsonObject.getString("noselfadchannel");
                if (haveKey(tmpjsonObject, "noaddvideochannel"))
                    tmp.noaddvideochannel = tmpjsonObject.getString("noaddvideochannel");
                if (haveKey(tmpjsonObject, "noadVideowebchannel"))
                    tmp.noadVideowebchannel = tmpjsonObject.getString("noadVideowebchannel");
                if (haveKey(tmpjsonObject, "noadposchannel"))
                    tmp.noadposchannel = tmpjsonObject.getString("noadposchannel");
                if (haveKey(tmpjsonObject, "nosearchpaychannel"))
                    tmp.nosearchpaychannel = tmpjsonObject.getString("nosearchpaychannel");
                // optString gives "" when the key is missing, so a missing key replaces the
                // default with "" instead of keeping it.
                tmp.playonwebchannel = tmpjsonObject.optString("playonwebchannel");
                if (haveKey(tmpjsonObject, "nogzhchannel"))
                    tmp.nogzhchannel = tmpjsonObject.getString("nogzhchannel");
                if (haveKey(tmpjsonObject, "bannertype"))
                    tmp.bannertype = tmpjsonObject.getString("bannertype");
                if (haveKey(tmpjsonObject, "cptype"))
                    tmp.cptype = tmpjsonObject.getString("cptype");
                if (haveKey(tmpjsonObject, "kptype"))
                    tmp.kptype = tmpjsonObject.getString("kptype");
                if (haveKey(tmpjsonObject, "tptype"))
                    tmp.tptype = tmpjsonObject.getString("tptype");
                if (haveKey(tmpjsonObject, "postype"))
                    tmp.postype = tmpjsonObject.getString("postype");
            }

        } catch (Exception e) {
            // Any JSON error ends here, including the empty string that an empty cache supplies.
            return null;
        }
        return tmp;
    }

    /**
     * Parses publicconfig.json. Missing keys keep the PublicConfigBean defaults. An empty or
     * malformed string gives null, which makes Init skip the version-driven downloads.
     */
    public static PublicConfigBean getpublicConfigBean(String s) {
        PublicConfigBean tmp = new PublicConfigBean();
        try {
            JSONObject jsonObject = new JSONObject(s);
            if (haveKey(jsonObject, "videosourceVersion"))
                tmp.videosourceVersion = jsonObject
                        .getString("videosourceVersion");
            if (haveKey(jsonObject, "selfadVersion"))
                tmp.selfadVersion = jsonObject.getString("selfadVersion");
            if (haveKey(jsonObject, "dashangContent"))
                tmp.dashangContent = jsonObject.getString("dashangContent");
            if (haveKey(jsonObject, "wxgzhversion"))
                tmp.wxgzhversion = jsonObject.getString("wxgzhversion");
            if (haveKey(jsonObject, "goodPinglunVersion"))
                tmp.goodPinglunVersion = jsonObject.getString("goodPinglunVersion");
            if (haveKey(jsonObject, "onlineVideoParseVersion"))
                tmp.onlineVideoParseVersion = jsonObject.getString("onlineVideoParseVersion");
            if (haveKey(jsonObject, "baiduCpuId"))
                tmp.baiduCpuId = jsonObject.getString("baiduCpuId");
            if (haveKey(jsonObject, "qqKey"))
                tmp.qqKey = jsonObject.getString("qqKey");
            if (haveKey(jsonObject, "Information"))
                tmp.Information = jsonObject.getString("Information");
            if (haveKey(jsonObject, "fenxiangInfo"))
                tmp.fenxiangInfo = jsonObject.getString("fenxiangInfo");
            if (haveKey(jsonObject, "zhikouling"))
                tmp.zhikouling = jsonObject.getString("zhikouling");
        } catch (Exception e) {
            tmp = null;
        }
        return tmp;
    }

    /**
     * Keeps only entries that carry platform, name and playonbroswer. The other two fields are
     * read with getString, so an accepted entry without noadVideowebBaseUrl or imgUrl throws, and
     * the entries gathered before it are returned. Malformed input gives an empty list, never
     * null.
     */
    public static List<VideoBean> getVideoBean(String s) {
        List<VideoBean> tmp = new ArrayList<VideoBean>();
        try {
            JSONArray jsonArray = new JSONArray(s);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                VideoBean videoBean = new VideoBean();
                if (haveKey(jsonObject, "platform")
                        && haveKey(jsonObject, "name")
                        && haveKey(jsonObject, "playonbroswer")) {
                    videoBean.platform = jsonObject.getString("platform");
                    videoBean.name = jsonObject.getString("name");
                    videoBean.playonbroswer = jsonObject
                            .getString("playonbroswer");
                    videoBean.noadVideowebBaseUrl = jsonObject
                            .getString("noadVideowebBaseUrl");
                    videoBean.imgUrl = jsonObject.getString("imgUrl");
                    tmp.add(videoBean);

                }

            }
        } catch (Exception e) {

        }
        return tmp;
    }

    /**
     * No key is required. Absent strings become "", absent numbers 0 and an absent isConfirm
     * false, while the two scale factors keep the ADBean default. Every entry gets the platform
     * "ad", which the adTo* copies carry along. A JSON error returns the ads parsed so far.
     */
    public static List<ADBean> getSelfAdBeans(String s) {
        List<ADBean> tmp = new ArrayList<ADBean>();
        try {
            JSONArray jsonArray = new JSONArray(s);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ADBean selfadBeans = new ADBean();
                selfadBeans.setAd_name(jsonObject.optString("name"));
                selfadBeans.setAd_description(jsonObject.optString("description"));
                selfadBeans.setAd_iconurl(jsonObject.optString("iconurl"));
                //图标缩放系数
                selfadBeans.setAd_iconscal((float) jsonObject.optDouble("iconscal", selfadBeans.getAd_iconscal()));
                selfadBeans.setAd_thumbnail(jsonObject.optString("thumbnail"));
                //封面缩放系数
                selfadBeans.setAd_thumbnailscal((float) jsonObject.optDouble("thumbnailscal", selfadBeans.getAd_thumbnailscal()));
                selfadBeans.setAd_banner(jsonObject.optString("banner"));
                selfadBeans.setAd_kp(jsonObject.optString("kp"));
                selfadBeans.setAd_apkurl(jsonObject.optString("apkurl"));
                selfadBeans.setAd_packagename(jsonObject.optString("packagename"));
                selfadBeans.setAd_isConfirm(jsonObject.optBoolean("isConfirm"));
                selfadBeans.setAd_type(jsonObject.optInt("type"));
                selfadBeans.setAd_versioncode(jsonObject.optInt("versioncode"));
                selfadBeans.setAd_platform("ad");
                tmp.add(selfadBeans);
            }
        } catch (Exception e) {
        }
        return tmp;
    }

    /**
     * Only entries whose six keys are all present and non-null are kept; a JSON error returns the
     * entries gathered so far.
     */
    public static List<WXGZHBean> getWXGZHBeans(String s) {
        List<WXGZHBean> tmp = new ArrayList<WXGZHBean>();
        try {
            JSONArray jsonArray = new JSONArray(s);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                WXGZHBean wxgzhBean = new WXGZHBean();
                if (haveKey(jsonObject, "displayName")
                        && haveKey(jsonObject, "introduction")
                        && haveKey(jsonObject, "url") && haveKey(jsonObject, "id")
                        && haveKey(jsonObject, "thumb") && haveKey(jsonObject, "type")) {
                    wxgzhBean.displayName = jsonObject.getString("displayName");
                    wxgzhBean.id = jsonObject.getString("id");
                    wxgzhBean.type = jsonObject.getString("type");
                    wxgzhBean.introduction = jsonObject.getString("introduction");
                    wxgzhBean.thumb = jsonObject.getString("thumb");
                    wxgzhBean.url = jsonObject.getString("url");
                    // Marks an entry whose thumbnail is already saved, checking the same path that
                    // downloadgzhjpg writes to.
                    if (new File(GZHPath + wxgzhBean.id + ".jpg").exists()) {
                        wxgzhBean.isPicExist = true;
                    }
                    tmp.add(wxgzhBean);
                }

            }
        } catch (Exception e) {

        }
        return tmp;
    }

    /**
     * Returns the downloaded text only when it parses to a non-null ConfigBean, otherwise "". The
     * empty string is the failure signal that the mirror fallback checks.
     */
    private static String getConfigJson(String s) {
        String json = "";
        try {
            HttpUtil httpUtil = new HttpUtil();
            String tmpJson = httpUtil.getJson(s);
            if (null != getConfigBean(tmpJson)) {
                json = tmpJson;
            }
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * Same acceptance rule as getConfigJson, judged by getpublicConfigBean.
     */
    private static String getPubConfigJson(String s) {
        String json = "";
        try {
            String tmpJson = new HttpUtil().getJson(s);
            if (null != getpublicConfigBean(tmpJson)) {
                json = tmpJson;
            }
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * Tries the three mirrors in order and stops at the first accepted result. When all of them
     * fail, the previously cached JSON stays, so configBean is rebuilt from the last good
     * download.
     */
    public static void initConfigJson(Context context) {
        SharedPreferences sp = context.getSharedPreferences("AppConfig",
                Context.MODE_PRIVATE);
        String json = "";

        json = getConfigJson(String.format(configbaseURL1, APPKEY) + "config.json");
        if (json.isEmpty()) {
            json = getConfigJson(String.format(configbaseURL2, APPKEY) + "config.json");
        }
        if (json.isEmpty()) {
            json = getConfigJson(String.format(configbaseURL3, APPKEY) + "config.json");
        }

        if (!json.isEmpty()) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("ConfigJson", json);
            editor.commit();
        }
        // Runs even when every download failed, so configBean always reflects the cache.
        initConfigBean(context);

    }

    /**
     * Same fallback as initConfigJson, but the file is shared by all keys and is not formatted
     * with APPKEY.
     */
    public static void initPublicConfigJson(Context context) {
        SharedPreferences sp = context.getSharedPreferences("AppConfig",
                Context.MODE_PRIVATE);
        String json = "";
        json = getPubConfigJson(baseURL1 + "publicconfig.json");
        if (json.isEmpty()) {
            json = getPubConfigJson(baseURL2 + "publicconfig.json");
        }
        if (json.isEmpty()) {
            json = getPubConfigJson(baseURL3 + "publicconfig.json");
        }
        if (!json.isEmpty()) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("publicConfigJson", json);
            editor.commit();
        }
        initPublicConfigBean(context);

    }

    /**
     * An empty cache makes getConfigBean return null, so configBean becomes null and the switches
     * read as off.
     */
    public static void initConfigBean(Context context) {
        SharedPreferences sp = context.getSharedPreferences("AppConfig",
                Context.MODE_PRIVATE);
        String json = "";
        json = sp.getString("ConfigJson", "");
        try {
            configBean = getConfigBean(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds publicConfigBean from the cache. An empty cache sets it to null, which the version
     * checks test before use.
     */
    public static void initPublicConfigBean(Context context) {
        SharedPreferences sp = context.getSharedPreferences("AppConfig",
                Context.MODE_PRIVATE);
        String json = "";
        json = sp.getString("publicConfigJson", "");
        try {
            publicConfigBean = getpublicConfigBean(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts the download only if at least one entry survives getVideoBean's filtering.
     */
    private static String getVideoJson(String s) {
        String json = "";
        try {
            HttpUtil httpUtil = new HttpUtil();
            String tmpJson = httpUtil.getJson(s);
            List<VideoBean> videoBeen = getVideoBean(tmpJson);
            if (videoBeen.size() != 0) {
                json = tmpJson;
            }
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * Downloads only when the public config names a non-empty version that differs from the stored
     * one. The JSON and its version are stored together, so a failed download leaves the old
     * version in place and the next Init tries again. For example, stored "5" with remote "6"
     * fetches the file, while stored "6" with remote "6" reuses the cache.
     */
    public static void initVideoJson(Context context) {
        SharedPreferences sp = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        String json = "";
        if (null != publicConfigBean) {
            if (!"".equals(publicConfigBean.onlineVideoParseVersion)) {
                if (!publicConfigBean.onlineVideoParseVersion.equals(sp.getString("onlineVideoParseVersion", ""))) {
                    json = getVideoJson(baseURL1 + "video/video.json");
                    if (json.isEmpty())
                        json = getVideoJson(baseURL2 + "video/video.json");
                    if (json.isEmpty())
                        json = getVideoJson(baseURL3 + "video/video.json");
                    if (!json.isEmpty()) {
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("VideoJson", json);
                        editor.putString("onlineVideoParseVersion", publicConfigBean.onlineVideoParseVersion);
                        editor.commit();
                    }
                }
            }
        }
        // Runs whether or not a download happened, so videoBeans always reflects the cache.
        initVideoBean(context);

    }

    /**
     * An empty cache gives an empty list, not null, so the lookups over videoBeans just find
     * nothing.
     */
    public static void initVideoBean(Context context) {
        SharedPreferences sp = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        String json = "";
        json = sp.getString("VideoJson", "");
        try {
            List<VideoBean> videoBeen = getVideoBean(json);
            videoBeans = videoBeen;
        } catch (Exception e) {
        }
    }

    /**
     * Only IOException, the checked exception from HttpUtil.getJson, is caught here.
     * getSelfAdBeans swallows its own parse errors.
     */
    private static String getSelfadJson(String s) {

        String json = "";
        try {
            HttpUtil httpUtil = new HttpUtil();
            String tmpJson = httpUtil.getJson(s);
            List<ADBean> selfadBeen = getSelfAdBeans(tmpJson);
            if (selfadBeen.size() != 0) {
                json = tmpJson;
            }
        } catch (IOException e) {
        }
        return json;
    }

    /**
     * Same version rule as initVideoJson. This store uses apply, which writes to disk in the
     * background, while the in-memory preferences already hold the new values that initselfadBeans
     * reads next.
     */
    public static void initselfadJson(Context context) {
        SharedPreferences sp = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        String json = "";
        if (null != publicConfigBean) {
            if (!"".equals(publicConfigBean.selfadVersion)) {
                if (!publicConfigBean.selfadVersion.equals(sp.getString("selfadVersion", ""))) {
                    json = getSelfadJson(baseURL1 + "selfad/selfad.json");
                    if (json.isEmpty()) {
                        json = getSelfadJson(baseURL2 + "selfad/selfad.json");
                    }
                    if (json.isEmpty()) {
                        json = getSelfadJson(baseURL3 + "selfad/selfad.json");
                    }
                    if (!json.isEmpty()) {
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("SelfadJson", json);
                        editor.putString("selfadVersion", publicConfigBean.selfadVersion);
                        editor.apply();
                    }
                }
            }
        }
        initselfadBeans(context);

    }

    /**
     * Replaces selfadBeans with the cached list, or with an empty list when nothing is cached.
     */
    public static void initselfadBeans(Context context) {
        SharedPreferences sp = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        String json = "";
        json = sp.getString("SelfadJson", "");
        try {
            List<ADBean> selfadBeen = getSelfAdBeans(json);
            selfadBeans = selfadBeen;
        } catch (Exception e) {
        }
    }


    /**
     * Accepts a download that yields at least one complete account entry.
     */
    private static String getWXGZHJson(String s) {

        String json = "";
        try {
            HttpUtil httpUtil = new HttpUtil();
            String tmpJson = httpUtil.getJson(s);
            List<WXGZHBean> selfadBeen = getWXGZHBeans(tmpJson);
            if (selfadBeen.size() != 0) {
                json = tmpJson;
            }
        } catch (IOException e) {
        }
        return json;
    }

    /**
     * When the version changes, fetches a thumbnail for every entry before caching the JSON.
     * Afterwards, whatever the version outcome, it retries each thumbnail still missing from
     * GZHPath, so images that failed or disappeared earlier are restored. initwxgzhBeans runs last
     * so that isPicExist matches the files just written.
     */
    public static void initwxgzhJson(Context context) {
        SharedPreferences sp = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        String json = "";
        if (null != publicConfigBean) {
            if (!"".equals(publicConfigBean.wxgzhversion)) {
                if (!publicConfigBean.wxgzhversion.equals(sp.getString("wxgzhversion", ""))) {
                    json = getWXGZHJson(baseURL1 + "wxgzh/wxgzh.json");
                    if (json.isEmpty()) {
                        json = getWXGZHJson(baseURL2 + "wxgzh/wxgzh.json");
                    }
                    if (json.isEmpty()) {
                        json = getWXGZHJson(baseURL3 + "wxgzh/wxgzh.json");
                    }
                    if (!json.isEmpty()) {
                        List<WXGZHBean> wxgzhBeen = getWXGZHBeans(json);
                        for (WXGZHBean wxgzhBean : wxgzhBeen) {
                            initGZHPic(wxgzhBean);
                        }
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("wxgzhJson", json);
                        editor.putString("wxgzhversion", publicConfigBean.wxgzhversion);
                        editor.commit();
                    }
                }
            }
        }
        // Runs on the cached list even when nothing was refreshed, filling gaps left by earlier
        // failed downloads.
        List<WXGZHBean> wxgzhBeen = getWXGZHBeans(sp.getString("wxgzhJson", ""));
        for (WXGZHBean wxgzhBean : wxgzhBeen) {
            if (!new File(GZHPath + wxgzhBean.id + ".jpg").exists()) {
                initGZHPic(wxgzhBean);
            }

        }
        initwxgzhBeans(context);
    }

    /**
     * Tries the entry's own thumb URL first, then each mirror's wxgzh/<id>.jpg. After each failure
     * the partial file is deleted, so a truncated image never makes isPicExist true. When all four
     * sources fail, no file is left.
     */
    private static void initGZHPic(WXGZHBean wxgzhBean) {
        try {
            downloadgzhjpg(wxgzhBean, wxgzhBean.thumb);
        } catch (Exception e) {
            deleteFile(GZHPath + wxgzhBean.id + ".jpg");
            try {
                downloadgzhjpg(wxgzhBean, baseURL1 + "wxgzh/" + wxgzhBean.id + ".jpg");
            } catch (Exception e1) {
                deleteFile(GZHPath + wxgzhBean.id + ".jpg");
                try {
                    downloadgzhjpg(wxgzhBean, baseURL2 + "wxgzh/" + wxgzhBean.id + ".jpg");
                } catch (Exception e2) {
                    deleteFile(GZHPath + wxgzhBean.id + ".jpg");
                    try {
                        downloadgzhjpg(wxgzhBean, baseURL3 + "wxgzh/" + wxgzhBean.id + ".jpg");
                    } catch (Exception e3) {
                        deleteFile(GZHPath + wxgzhBean.id + ".jpg");
                    }
                }
            }
        }
    }

    /**
     * 下载文件
     *
     * @param URL
     * @throws Exception
     */
    public static void downloadgzhjpg(WXGZHBean wxgzhBean, String URL) throws Exception {
        // Removes any earlier file first, then streams the response into GZHPath + id + ".jpg" in
        // 1024-byte chunks. Any I/O error propagates to initGZHPic, which picks the next source.
        deleteFile(GZHPath + wxgzhBean.id + ".jpg");
        URL url = new URL(URL);
        URLConnection conn = url.openConnection();
        //获得连接输入流的长度
        int contentLength = conn.getContentLength();

        InputStream is = conn.getInputStream();
        byte[] bytes = new byte[1024];
        int len = -1;
        OutputStream os = new FileOutputStream(GZHPath + wxgzhBean.id + ".jpg");
        while ((len = is.read(bytes)) != -1) {
            os.write(bytes, 0, len);
        }
        os.close();
        is.close();
    }

    /**
     * Rebuilds the list from the cache; isPicExist is recomputed from the files present now.
     */
    public static void initwxgzhBeans(Context context) {
        SharedPreferences sp = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        String json = "";
        json = sp.getString("wxgzhJson", "");
        try {
            List<WXGZHBean> wxgzhBeen = getWXGZHBeans(json);
            wxgzhBeans = wxgzhBeen;
        } catch (Exception e) {
        }
    }

    /**
     * Decides whether to download the parser jar again. isSuccess first means "a newer version was
     * announced". Without one, the method returns when the jar exists or when no usable public
     * config is loaded, so only a missing jar with a known version goes on to download. For
     * example, stored "3" with remote "3" and the jar present returns at once; the same case with
     * the jar deleted downloads it again; remote "4" downloads even when the jar exists.
     */
    public static void initvideosourceVersion(Context context) {
        SharedPreferences sp = context.getSharedPreferences("AppConfig",
                Context.MODE_PRIVATE);
        Boolean isSuccess = null != publicConfigBean && !"".equals(publicConfigBean.videosourceVersion)
                && !publicConfigBean.videosourceVersion.equals(sp.getString(
                "videosourceVersion", ""));
        if (!isSuccess) {
            if (new File(youkulibPath).exists()) {
                return;
            } else {
                if (null == publicConfigBean) {
                    return;
                }
                if ("".equals(publicConfigBean.videosourceVersion)) {
                    return;
                }
            }
        }

        // Mirrors are tried in order, and isSuccess ends true if any one download completes.
        try {
            downloadjar(baseURL1 + "video/videoparse.jar");
            isSuccess = true;
        } catch (Exception e) {
            try {
                downloadjar(baseURL2 + "video/videoparse.jar");
                isSuccess = true;
            } catch (Exception e1) {
                try {
                    downloadjar(baseURL3 + "video/videoparse.jar");
                    isSuccess = true;
                } catch (Exception e2) {
                    isSuccess = false;
                }
            }
        }

        // publicConfigBean is non-null on this path, because every route that reaches the download
        // passed its null check.
        if (isSuccess) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("videosourceVersion",
                    publicConfigBean.videosourceVersion);
            editor.commit();
        } else {
            deleteFile(youkulibPath);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("videosourceVersion", "");
            editor.commit();
        }
    }


    /**
     * Does nothing when the file is absent. Failures are swallowed, so callers cannot tell whether
     * the delete worked.
     */
    public static void deleteFile(String fileName) {
        try {
            File file = new File(fileName);
            // 如果文件存在，则直接删除
            if (file.exists()) {
                file.delete();

            }
        } catch (Exception e) {
        }
    }

    /**
     * 下载文件
     *
     * @param URL
     * @throws Exception
     */
    public static void downloadjar(String URL) throws Exception {
        // Removes the old jar before writing. If the download then fails, a partial file may
        // remain until initvideosourceVersion deletes it after the last mirror.
        deleteFile(youkulibPath);
        URL url = new URL(URL);
        URLConnection conn = url.openConnection();
        //获得连接输入流的长度
        int contentLength = conn.getContentLength();

        InputStream is = conn.getInputStream();
        byte[] bytes = new byte[1024];
        int len = -1;
        OutputStream os = new FileOutputStream(youkulibPath);
        while ((len = is.read(bytes)) != -1) {
            os.write(bytes, 0, len);
        }
        os.close();
        is.close();
    }

    /**
     * Treats an explicit JSON null like an absent key, so null values leave the bean defaults
     * untouched.
     */
    private static boolean haveKey(JSONObject jsonObject, String key) {
        return jsonObject.has(key) && !jsonObject.isNull(key);
    }


    /**
     * The value is a comma-separated exclusion list: the feature is off when versioncode matches
     * an entry exactly. For example, noaddvideochannel "12,15" gives false for versioncode "15"
     * and true for "151". Without a config the answer is false.
     */
    public static boolean isShowOnlineVideo() {
        if (configBean == null) {
            return false;
        }
        String[] channels = configBean.noaddvideochannel.split(",");
        for (String channel : channels) {
            if (channel.equals(versioncode)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same exclusion check, against nogzhchannel.
     */
    public static boolean isShowWXGZH() {
        if (configBean == null) {
            return false;
        }
        String[] channels = configBean.nogzhchannel.split(",");
        for (String channel : channels) {
            if (channel.equals(versioncode)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same exclusion check, against nocpuadchannel.
     */
    public static boolean isShowCpuWeb() {
        if (configBean == null) {
            return false;
        }
        String[] channels = configBean.nocpuadchannel.split(",");
        for (String channel : channels) {
            if (channel.equals(versioncode)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same exclusion check, against nofenxiang.
     */
    public static boolean isFengxiang() {
        if (configBean == null) {
            return false;
        }
        String[] channels = configBean.nofenxiang.split(",");
        for (String channel : channels) {
            if (channel.equals(versioncode)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same exclusion check, against nozhikouling.
     */
    public static boolean isCopyZhikouling() {
        if (configBean == null) {
            return false;
        }
        String[] channels = configBean.nozhikouling.split(",");
        for (String channel : channels) {
            if (channel.equals(versioncode)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same exclusion check, against nohaoping.
     */
    public static boolean isShowHaoPing() {
        if (configBean == null) {
            return false;
        }
        String[] channels = configBean.nohaoping.split(",");
        for (String channel : channels) {
            if (channel.equals(versioncode)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same exclusion check, against noadbannerchannel.
     */
    public static boolean isShowBanner() {
        if (configBean == null) {
            return false;
        }
        String[] channels = configBean.noadbannerchannel.split(",");
        for (String channel : channels) {
            if (channel.equals(versioncode)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same exclusion check, against noadkpchannel.
     */
    public static boolean isShowKP() {
        if (configBean == null) {
            return false;
        }
        String[] channels = configBean.noadkpchannel.split(",");
        for (String channel : channels) {
            if (channel.equals(versioncode)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same exclusion check, against noadtpchannel.
     */
    public static boolean isShowTP() {
        if (configBean == null) {
            return false;
        }
        String[] channels = configBean.noadtpchannel.split(",");
        for (String channel : channels) {
            if (channel.equals(versioncode)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same exclusion check, against noadcpchannel.
     */
    public static boolean isShowCP() {
        if (configBean == null) {
            return false;
        }
        String[] channels = configBean.noadcpchannel.split(",");
        for (String channel : channels) {
            if (channel.equals(versioncode)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same exclusion check, against noupdatechannel.
     */
    public static boolean isShowUpdate() {
        if (configBean == null) {
            return false;
        }
        String[] channels = configBean.noupdatechannel.split(",");
        for (String channel : channels) {
            if (channel.equals(versioncode)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same exclusion check, against noselfadchannel. It gates all four getMIX* helpers.
     */
    public static boolean isShowSelfAD() {
        if (configBean == null) {
            return false;
        }
        String[] channels = configBean.noselfadchannel.split(",");
        for (String channel : channels) {
            if (channel.equals(versioncode)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Entries are platform:versioncode pairs. A pair matching both values returns false; anything
     * else returns true. Entries without exactly one colon are skipped. For example, "p1:15" with
     * platform "p1" returns false for versioncode "15" and true for "16". A missing config or an
     * empty platform returns false.
     */
    public static boolean isNoadVideoweb(String platform) {
        if (configBean == null || TextUtils.isEmpty(platform)) {
            return false;
        }
        String[] channels = configBean.noadVideowebchannel.split(",");
        for (String channel : channels) {
            String[] channel2 = channel.split(":");
            if (channel2.length == 2) {
                if (platform.equals(channel2[0]) && versioncode.equals(channel2[1])) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Wraps url in the platform's base URL only when isNoadVideoweb allows it and the first
     * VideoBean for this platform has a %s slot. For example, base "pre%s" with url "u" gives
     * "preu". Because of the break, later beans with the same platform are never consulted.
     */
    public static String getnoadVideowebBaseUrl(String platform, String url) {
        if (videoBeans == null || videoBeans.size() == 0 || TextUtils.isEmpty(platform)) {
            return url;
        }
        if (!isNoadVideoweb(platform)) {
            return url;
        }
        for (VideoBean videoBean : videoBeans) {
            if (videoBean.platform.equals(platform)) {
                if (videoBean.noadVideowebBaseUrl.contains("%s")) {
                    return String.format(videoBean.noadVideowebBaseUrl, url);
                }
                break;
            }
        }
        return url;
    }


    /**
     * Two sources decide. The first VideoBean for the platform returns true when its playonbroswer
     * is "1". Otherwise the config's playonwebchannel platform:versioncode pairs are checked. An
     * empty video list returns false before the config is looked at.
     */
    public static boolean isPlayOnweb(String platform) {
        System.out.println("当前频道:" + platform);
        if (videoBeans == null || videoBeans.size() == 0 || TextUtils.isEmpty(platform)) {
            return false;
        }
        for (VideoBean videoBean : videoBeans) {
            if (videoBean.platform.equals(platform)) {
                if ("1".equals(videoBean.playonbroswer)) {
                    return true;
                } else {
                    break;
                }
            }
        }
        if (configBean == null) {
            return false;
        }
        String[] channels = configBean.playonwebchannel.split(",");
        for (String channel : channels) {
            String[] channel2 = channel.split(":");
            if (channel2.length == 2) {
                if (platform.equals(channel2[0]) && versioncode.equals(channel2[1])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Entries are versioncode:type pairs, and the first pair whose code matches wins. For example,
     * kptype "12:self,15:gdtmb" with versioncode "15" gives "gdtmb". No match, or no config, gives
     * "gdt".
     */
    public static String getKPType() {
        if (configBean == null) {
            return "gdt";
        }
        String[] channels = configBean.kptype.split(",");
        for (String channel : channels) {
            String[] tmpchannel = channel.split(":");
            if (tmpchannel.length == 2) {
                String clientchannel = tmpchannel[0];
                String type = tmpchannel[1];
                if (versioncode.equals(clientchannel)) {
                    return type;
                }
            }
        }
        return "gdt";
    }

    /**
     * Same pair lookup on tptype, with default "gdtmb".
     */
    public static String getTPType() {
        if (configBean == null) {
            return "gdtmb";
        }
        String[] channels = configBean.tptype.split(",");
        for (String channel : channels) {
            String[] tmpchannel = channel.split(":");
            if (tmpchannel.length == 2) {
                String clientchannel = tmpchannel[0];
                String type = tmpchannel[1];
                if (versioncode.equals(clientchannel)) {
                    return type;
                }
            }
        }
        return "gdtmb";
    }

    /**
     * Same pair lookup on cptype, with default "gdt2".
     */
    public static String getCPType() {
        if (configBean == null) {
            return "gdt2";
        }
        String[] channels = configBean.cptype.split(",");
        for (String channel : channels) {
            String[] tmpchannel = channel.split(":");
            if (tmpchannel.length == 2) {
                String clientchannel = tmpchannel[0];
                String type = tmpchannel[1];
                if (versioncode.equals(clientchannel)) {
                    return type;
                }
            }
        }
        return "gdt2";
    }

    /**
     * Same pair lookup on bannertype, with default "gdt2".
     */
    public static String getBannerType() {
        if (configBean == null) {
            return "gdt2";
        }
        String[] channels = configBean.bannertype.split(",");
        for (String channel : channels) {
            String[] tmpchannel = channel.split(":");
            if (tmpchannel.length == 2) {
                String clientchannel = tmpchannel[0];
                String type = tmpchannel[1];
                if (versioncode.equals(clientchannel)) {
                    return type;
                }
            }
        }
        return "gdt2";
    }

    /**
     * Draws values from 0 to n-1, skipping repeats, until sum distinct values are collected, then
     * sorts them ascending. For example, sum 2 and n 5 might give [1, 4]. The loop can only end
     * when sum <= n; the callers here pass a sum no larger than n.
     */
    private static List<Integer> GetRandomList(int sum, int n) {
        Random random = new Random();
        List<Integer> tmpList = new ArrayList<>();
        while (tmpList.size() < sum) {
            int tmp = random.nextInt(n);
            if (!tmpList.contains(tmp)) {
                tmpList.add(tmp);
            }
        }
        // Ascending order lets callers walk the picks in list order.
        Collections.sort(tmpList);
        return tmpList;
    }

    /**
     * Checks only whether packageName belongs to a loaded self ad; it does not query the installed
     * apps. TextUtils.equals lets two nulls match.
     */
    public static Boolean ISInistallSelfAD(String packageName) {
        for (ADBean adBean : selfadBeans) {
            if (TextUtils.equals(packageName, adBean.getAd_packagename()))
                return true;
        }
        return false;
    }

    /**
     * Same exclusion check, against noadposchannel. It gates the four GDT insertion methods.
     */
    public static boolean isShowPosAD() {
        if (configBean == null) {
            return false;
        }
        String[] channels = configBean.noadposchannel.split(",");
        for (String channel : channels) {
            if (channel.equals(versioncode)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same exclusion check, against nosearchpaychannel.
     */
    public static boolean isSearchPay() {
        if (configBean == null) {
            return false;
        }
        String[] channels = configBean.nosearchpaychannel.split(",");
        for (String channel : channels) {
            if (channel.equals(versioncode)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same pair lookup on postype; the default is the empty string.
     */
    public static String getPOSType() {
        if (configBean == null) {
            return "";
        }
        String[] channels = configBean.postype.split(",");
        for (String channel : channels) {
            String[] tmpchannel = channel.split(":");
            if (tmpchannel.length == 2) {
                String clientchannel = tmpchannel[0];
                String type = tmpchannel[1];
                if (versioncode.equals(clientchannel)) {
                    return type;
                }
            }
        }
        return "";
    }

    /**
     * @param context 上下文
     * @param AdCount 数量
     * @return
     */
    public static List<ADBean> GetSelfADByCount(Context context, int AdCount, String statisticId) {
        // Picks up to AdCount self ads whose package is not installed. When AdCount covers all
        // candidates, all are returned in their original order. Otherwise a sorted random index
        // set keeps their relative order: 5 candidates with AdCount 2 might give indices [0, 3].
        // Each returned ad is logged as a "showAsView" event under statisticId.
        List<ADBean> tmpBeans = new ArrayList<ADBean>();
        List<ADBean> beans = new ArrayList<ADBean>();
        for (int i = 0; i < selfadBeans.size(); i++) {
            ADBean ad = selfadBeans.get(i);
            if (!PackageUtil.isInstallApp(context, ad.getAd_packagename())) {
                tmpBeans.add(ad);
            }
        }
        if (AdCount >= tmpBeans.size()) {
            beans.addAll(tmpBeans);
        } else {
            List<Integer> tmplists = AppConfig.GetRandomList(AdCount, tmpBeans.size());
            for (int indexlist : tmplists) {
                beans.add(tmpBeans.get(indexlist));
            }
        }
        for (ADBean ad : beans) {
            Map<String, String> map = new HashMap<>();
            map.put("showAsView", ad.getAd_name());
            MobclickAgent.onEvent(context, statisticId, map);
        }
        return beans;
    }

    /**
     * Copies the self-ad fields into a DownloadInfo so the ad can sit in a download list. The
     * banner and kp fields are not carried over.
     */
    public static DownloadInfo adToDownloadInfo(ADBean ad) {
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setAd_name(ad.getAd_name());
        downloadInfo.setAd_description(ad.getAd_description());
        downloadInfo.setAd_iconurl(ad.getAd_iconurl());
        downloadInfo.setAd_thumbnail(ad.getAd_thumbnail());
        downloadInfo.setAd_iconscal(ad.getAd_iconscal());
        downloadInfo.setAd_thumbnailscal(ad.getAd_thumbnailscal());
        downloadInfo.setAd_thumbnail(ad.getAd_thumbnail());
        downloadInfo.setAd_apkurl(ad.getAd_apkurl());
        downloadInfo.setAd_packagename(ad.getAd_packagename());
        downloadInfo.setAd_isConfirm(ad.isAd_isConfirm());
        downloadInfo.setAd_type(ad.getAd_type());
        downloadInfo.setAd_versioncode(ad.getAd_versioncode());
        downloadInfo.setAd_platform(ad.getAd_platform());
        return downloadInfo;
    }

    /**
     * Same field copy into a HistoryBean for history lists.
     */
    public static HistoryBean adToHistoryBean(ADBean ad) {
        HistoryBean historyBean = new HistoryBean();
        historyBean.setAd_name(ad.getAd_name());
        historyBean.setAd_description(ad.getAd_description());
        historyBean.setAd_iconurl(ad.getAd_iconurl());
        historyBean.setAd_thumbnail(ad.getAd_thumbnail());
        historyBean.setAd_iconscal(ad.getAd_iconscal());
        historyBean.setAd_thumbnailscal(ad.getAd_thumbnailscal());
        historyBean.setAd_thumbnail(ad.getAd_thumbnail());
        historyBean.setAd_apkurl(ad.getAd_apkurl());
        historyBean.setAd_packagename(ad.getAd_packagename());
        historyBean.setAd_isConfirm(ad.isAd_isConfirm());
        historyBean.setAd_type(ad.getAd_type());
        historyBean.setAd_versioncode(ad.getAd_versioncode());
        historyBean.setAd_platform(ad.getAd_platform());
        return historyBean;
    }

    /**
     * Same field copy into a FavoriteBean for favorite lists.
     */
    public static FavoriteBean adToFavoriteBean(ADBean ad) {
        FavoriteBean favoriteBean = new FavoriteBean();
        favoriteBean.setAd_name(ad.getAd_name());
        favoriteBean.setAd_description(ad.getAd_description());
        favoriteBean.setAd_iconurl(ad.getAd_iconurl());
        favoriteBean.setAd_thumbnail(ad.getAd_thumbnail());
        favoriteBean.setAd_iconscal(ad.getAd_iconscal());
        favoriteBean.setAd_thumbnailscal(ad.getAd_thumbnailscal());
        favoriteBean.setAd_thumbnail(ad.getAd_thumbnail());
        favoriteBean.setAd_apkurl(ad.getAd_apkurl());
        favoriteBean.setAd_packagename(ad.getAd_packagename());
        favoriteBean.setAd_isConfirm(ad.isAd_isConfirm());
        favoriteBean.setAd_type(ad.getAd_type());
        favoriteBean.setAd_versioncode(ad.getAd_versioncode());
        favoriteBean.setAd_platform(ad.getAd_platform());
        return favoriteBean;
    }

    /**
     * Same field copy into a VideoDataListBean for video lists.
     */
    public static VideoDataListBean adToVideoDataListBean(ADBean ad) {
        VideoDataListBean videoDataListBean = new VideoDataListBean();
        videoDataListBean.setAd_name(ad.getAd_name());
        videoDataListBean.setAd_description(ad.getAd_description());
        videoDataListBean.setAd_iconurl(ad.getAd_iconurl());
        videoDataListBean.setAd_thumbnail(ad.getAd_thumbnail());
        videoDataListBean.setAd_iconscal(ad.getAd_iconscal());
        videoDataListBean.setAd_thumbnailscal(ad.getAd_thumbnailscal());
        videoDataListBean.setAd_apkurl(ad.getAd_apkurl());
        videoDataListBean.setAd_packagename(ad.getAd_packagename());
        videoDataListBean.setAd_isConfirm(ad.isAd_isConfirm());
        videoDataListBean.setAd_type(ad.getAd_type());
        videoDataListBean.setAd_versioncode(ad.getAd_versioncode());
        videoDataListBean.setAd_platform(ad.getAd_platform());
        return videoDataListBean;
    }

    //设置自己广告的入口
    public static List<FavoriteBean> getMIXFavoriteBeans(final Context context, List<FavoriteBean> beans) {
        if (!isShowSelfAD())//如果不显示自己的广告的入口
            return beans;
        // The ad count is 10% of the list, rounded down, but at least 1 for a non-empty list: 25
        // items give 2, 5 items give 1 and 0 items give 0. Fewer may come back when there are not
        // enough uninstalled self ads.
        int count = (int) (beans.size() * AppConfig.decimal);
        List<ADBean> adBeans = AppConfig.GetSelfADByCount(context, count == 0 && beans.size() != 0 ? 1 : count, "yuansheng_count");
        List<FavoriteBean> tmpBeans = new ArrayList<>();
        // Chooses which slots of the merged list hold ads; the other slots take the original items
        // in order. For example, 20 items and 2 ads with slots [3, 15] puts items 0 to 2 first, an
        // ad at 3, items 3 to 13, an ad at 15, then items 14 to 19.
        List<Integer> tmpList = GetRandomList(adBeans.size(), beans.size() + adBeans.size());
        int j = 0;
        int k = 0;
        // j counts ads used and k counts original items. The slot total equals both lists
        // together, and exactly adBeans.size() slots are picked, so neither index runs past its
        // list.
        for (int i = 0; i < beans.size() + adBeans.size(); i++) {
            if (tmpList.contains(i)) {
                FavoriteBean b = AppConfig.adToFavoriteBean(adBeans.get(j));
                tmpBeans.add(b);
                j++;
            } else {
                tmpBeans.add(beans.get(k));
                k++;
            }
        }
        return tmpBeans;
    }

    public static List<HistoryBean> getMIXHistoryBeans(final Context context, List<HistoryBean> beans) {
        if (!isShowSelfAD())//如果不显示自己的广告的入口
            return beans;
        // Same mixing as getMIXFavoriteBeans, producing HistoryBean entries.
        int count = (int) (beans.size() * AppConfig.decimal);
        List<ADBean> adBeans = AppConfig.GetSelfADByCount(context, count == 0 && beans.size() != 0 ? 1 : count, "yuansheng_count");
        List<HistoryBean> tmpBeans = new ArrayList<>();
        List<Integer> tmpList = GetRandomList(adBeans.size(), beans.size() + adBeans.size());
        int j = 0;
        int k = 0;
        for (int i = 0; i < beans.size() + adBeans.size(); i++) {
            if (tmpList.contains(i)) {
                HistoryBean b = AppConfig.adToHistoryBean(adBeans.get(j));
                tmpBeans.add(b);
                j++;
            } else {
                tmpBeans.add(beans.get(k));
                k++;
            }
        }
        return tmpBeans;
    }

    public static List<DownloadInfo> getMIXDownloadListBeans(final Context context, List<DownloadInfo> beans) {
        if (!isShowSelfAD())//如果不显示自己的广告的入口
            return beans;
        // Same mixing as getMIXFavoriteBeans, producing DownloadInfo entries.
        int count = (int) (beans.size() * AppConfig.decimal);
        List<ADBean> adBeans = AppConfig.GetSelfADByCount(context, count == 0 && beans.size() != 0 ? 1 : count, "yuansheng_count");
        List<DownloadInfo> tmpBeans = new ArrayList<>();
        List<Integer> tmpList = GetRandomList(adBeans.size(), beans.size() + adBeans.size());
        int j = 0;
        int k = 0;
        for (int i = 0; i < beans.size() + adBeans.size(); i++) {
            if (tmpList.contains(i)) {
                DownloadInfo b = AppConfig.adToDownloadInfo(adBeans.get(j));
                tmpBeans.add(b);
                j++;
            } else {
                tmpBeans.add(beans.get(k));
                k++;
            }
        }
        return tmpBeans;
    }

    public static List<VideoDataListBean> getMIXVideoDataListBeans(final Context context, List<VideoDataListBean> beans) {
        if (!isShowSelfAD())//如果不显示自己的广告的入口
            return beans;
        // Same mixing as getMIXFavoriteBeans, producing VideoDataListBean entries.
        int count = (int) (beans.size() * AppConfig.decimal);
        List<ADBean> adBeans = AppConfig.GetSelfADByCount(context, count == 0 && beans.size() != 0 ? 1 : count, "yuansheng_count");
        List<VideoDataListBean> tmpBeans = new ArrayList<>();
        List<Integer> tmpList = GetRandomList(adBeans.size(), beans.size() + adBeans.size());
        int j = 0;
        int k = 0;
        for (int i = 0; i < beans.size() + adBeans.size(); i++) {
            if (tmpList.contains(i)) {
                VideoDataListBean b = AppConfig.adToVideoDataListBean(adBeans.get(j));
                tmpBeans.add(b);
                j++;
            } else {
                tmpBeans.add(beans.get(k));
                k++;
            }
        }
        return tmpBeans;
    }

    /**
     * Inserts native ads from GDTManager into a page of video items in place and returns the same
     * list. Nothing is added when the pos switch is off, on even page numbers, or when no ads are
     * loaded. The first ad lands at a random index and each later one AD_NEXT_INTERVAL further on.
     * If the first index is past the end, one ad is appended instead. For example, 30 items with
     * first index 5 get ads at 5 and 25, and then 45 is out of range.
     */
    public static List<ADVideoDataListBean> getGDTADVideoDataListBeans(
            List<ADVideoDataListBean> list, LoadType loadType,
            int mCurrentPage) {
        if (!AppConfig.isShowPosAD())//如果不显示广点通的入口
            return list;
        List<NativeMediaADData> mAds = GDTManager.getInsatance().getCustomADList();
        // No ads yet: ask GDTManager to load some and return the list unchanged, so a later call
        // can use them.
        if (null == mAds || mAds.size() == 0) {
            GDTManager.getInsatance().getAD();
            return list;
        }
        // Even pages get no ads, so ads appear at most on every other page.
        if (mCurrentPage % 2 == 0) {
            return list;
        }
        int i = 0;
        if (null != list) {
            if (list.size() > 0) {
                //设置下一个广告出现的随机间隔
                int index = RandomUtil.getRandomInterval(MB_AD_MIN_INTERVAL, MB_AD_MAX_INTERVAL);
                Map<Integer, Integer> positionMap = new HashMap<>();
                boolean isflag = false;
                while (i < mAds.size()) {
                    if (index >= 0 && index < list.size() && i < mAds.size()) {
                        int key = index;
                        // Each placed ad is removed from mAds so that it is not placed twice.
                        NativeMediaADData nativeMediaADData = mAds.remove(i);
                        ADVideoDataListBean tmp = new ADVideoDataListBean();
                        tmp.setType(AppConfig.AD_GDT);
                        tmp.setAdData(nativeMediaADData);
                        list.add(key, tmp);
                        positionMap.put(i, i);
                        isflag = true;
                        index = key + AppConfig.AD_NEXT_INTERVAL;
                        i += 1;
                    } else {
                        if (!isflag && i < mAds.size()) {
                            int key = list.size();
                            NativeMediaADData nativeMediaADData = mAds.remove(i);
                            ADVideoDataListBean tmp = new ADVideoDataListBean();
                            tmp.setType(AppConfig.AD_GDT);
                            tmp.setAdData(nativeMediaADData);
                            list.add(key, tmp);
                            positionMap.put(i, i);
                        }
                        break;
                    }
                }
            }
        }
        return list;
    }

    /**
     * History variant of getGDTADVideoDataListBeans. It has no page check, takes the first index
     * from the AD_MIN and AD_MAX pair, and makes each next index twice the last. For example, 40
     * items with first index 9 and enough ads loaded get ads at 9, 18 and 36, and then 72 is past
     * the 43-item list.
     */
    public static List<AdHistoryBean> getGDTADHistoryBean(List<AdHistoryBean> list) {
        if (!AppConfig.isShowPosAD())//如果不显示广点通的入口
            return list;
        List<NativeMediaADData> mAds = GDTManager.getInsatance().getCustomADList();
        if (null == mAds || mAds.size() == 0) {
            GDTManager.getInsatance().getAD();
            return list;
        }
        int i = 0;
        if (null != list) {
            if (list.size() > 0) {
                Map<Integer, Integer> positionMap = new HashMap<>();
                //设置下一个广告出现的随机间隔
                int index = RandomUtil.getRandomInterval(AppConfig.AD_MIN_INTERVAL, AppConfig.AD_MAX_INTERVAL);
                boolean isflag = false;
                while (i < mAds.size()) {
                    if (index >= 0 && index < list.size() && i < mAds.size()) {
                        int key = index;
                        NativeMediaADData nativeMediaADData = mAds.remove(i);
                        AdHistoryBean tmp = new AdHistoryBean();
                        tmp.setAdData(nativeMediaADData);
                        tmp.setType(AppConfig.AD_GDT);
                        list.add(key, tmp);
                        positionMap.put(i, i);
                        isflag = true;
                        // 每插入一个广告，间隔翻倍
                        index = key + key;
                        i += 1;
                    } else {
                        // A short list still gets one ad, appended at the end.
                        if (!isflag && i < mAds.size()) {
                            int key = list.size();
                            NativeMediaADData nativeMediaADData = mAds.remove(i);
                            AdHistoryBean tmp = new AdHistoryBean();
                            tmp.setType(AppConfig.AD_GDT);
                            tmp.setAdData(nativeMediaADData);
                            list.add(key, tmp);
                            positionMap.put(i, i);
                        }
                        break;
                    }
                }
            }
        }
        return list;
    }

    /**
     * Express-ad variant for video lists. It fills the caller's positonMap with each view's
     * insertion index and, unlike the other variants, appends nothing when the first position is
     * out of range. Even pages return before any ad is placed.
     */
    public static List<ADVideoDataListBean> getGDTMBVideoDataListBeans(
            List<ADVideoDataListBean> videoDatas1,
            HashMap<NativeExpressADView, Integer> positonMap, LoadType loadType,
            int mCurrentPage) {
        if (!AppConfig.isShowPosAD())//如果不显示广点通的入口
            return videoDatas1;
        List<NativeExpressADView> mAds = GDTManager.getInsatance().getModelADList();
        if (null == mAds || mAds.size() == 0) {
            GDTManager.getInsatance().getAD();
            return videoDatas1;
        }
        int j = 0;
        int i = 0;
        if (null != videoDatas1) {
            if (videoDatas1.size() > 0) {
                // 循环条件随列表增长重新计算
                for (int k = 0; k < videoDatas1.size() % 3; k++) {
                    videoDatas1.add(videoDatas1.size(), videoDatas1.get(k));
                }
                if (mCurrentPage % 2 == 0) {
                    return videoDatas1;
                }

                //设置下一个广告出现的随机间隔
                int index = RandomUtil.getRandomInterval(AppConfig.MB_AD_MIN_INTERVAL, AppConfig.MB_AD_MAX_INTERVAL);
                Map<Integer, Integer> positionMap = new HashMap<>();
                while (i < mAds.size()) {
                    // Rounds down to a multiple of 3 and then adds j, the number of ads already
                    // placed. For example, a first index of 7 gives key 6; the next index is 26,
                    // giving 24 + 1 = 25.
                    int index1 = index - index % 3;
                    int key = index1 + j;
                    if (key >= 0 && key < videoDatas1.size() && i < mAds.size()) {
                        NativeExpressADView nativeExpressADView = mAds.remove(i);
                        // Later keys in this call are always larger, so the indices recorded
                        // earlier in positonMap stay valid until the caller changes the list.
                        positonMap.put(nativeExpressADView, key);
                        ADVideoDataListBean tmp = new ADVideoDataListBean();
                        tmp.setAdView(nativeExpressADView);
                        tmp.setType(AppConfig.AD_GDTMB);
                        int tmpkey = key;
                        videoDatas1.add(tmpkey, tmp);
                        positionMap.put(i, i);
                        index = tmpkey + AppConfig.AD_NEXT_INTERVAL;
                        j += 1;
                        i += 1;
                    } else {
                        break;
                    }
                }
            }
        }
        return videoDatas1;
    }

    /**
     * History express variant. Positions double as in getGDTADHistoryBean, and each view's index
     * is recorded in positonMap, including the single tail append when the first index is beyond a
     * short list.
     */
    public static List<AdHistoryBean> getGDTMBHistoryBean(List<AdHistoryBean> videoDatas1,
                                                          HashMap<NativeExpressADView, Integer> positonMap) {
        if (!AppConfig.isShowPosAD())//如果不显示广点通的入口
            return videoDatas1;
        List<NativeExpressADView> mAds = GDTManager.getInsatance().getModelADList();
        if (null == mAds || mAds.size() == 0) {
            GDTManager.getInsatance().getAD();
            return videoDatas1;
        }
        int i = 0;
        if (null != videoDatas1) {
            if (videoDatas1.size() > 0) {
                //设置下一个广告出现的随机间隔
                int index = RandomUtil.getRandomInterval(AppConfig.AD_MIN_INTERVAL, AppConfig.AD_MAX_INTERVAL);
                boolean isflag = false;
                while (i < mAds.size()) {
                    if (index >= 0 && index < videoDatas1.size() && i < mAds.size()) {
                        int key = index;
                        NativeExpressADView nativeExpressADView = mAds.remove(i);
                        positonMap.put(nativeExpressADView, key);
                        AdHistoryBean tmp = new AdHistoryBean();
                        tmp.setAdView(nativeExpressADView);
                        tmp.setType(AppConfig.AD_GDTMB);
                        videoDatas1.add(key, tmp);
                        isflag = true;
                        // 每插入一个广告，间隔翻倍
                        index = key + key;
                        i += 1;
                    } else {
                        if (!isflag && i < mAds.size()) {
                            NativeExpressADView nativeExpressADView = mAds.remove(i);
                            AdHistoryBean tmp = new AdHistoryBean();
                            tmp.setType(AppConfig.AD_GDTMB);
                            tmp.setAdView(nativeExpressADView);
                            int key = videoDatas1.size();
                            videoDatas1.add(key, tmp);
                            positonMap.put(nativeExpressADView, key);
                        }
                        break;
                    }
                }
            }
        }
        return videoDatas1;
    }

    /**
     * Logs a "click" event, then acts on the ad type. Type 1 launches or downloads an app, 2 opens
     * a link, 3 opens the account screen, and any other type opens apkurl in the browser. The
     * browser paths cast context to Activity, so callers must pass an Activity for those types.
     */
    public static void openAD(Context context, ADBean adBean, String statisticId) {
        Map<String, String> map = new HashMap<>();
        map.put("click", adBean.getAd_name());
        MobclickAgent.onEvent(context, statisticId, map);

        int adType = adBean.getAd_type();
        // An installed app is started directly. Otherwise DownLoaderAPK queues the APK, after a
        // confirm dialog when isConfirm is set. addDownload returning false is reported as
        // "already downloading".
        if (adType == 1) {
            if (PackageUtil.isInstallApp(context, adBean.getAd_packagename())) {
                PackageUtil.startApp(context, adBean.getAd_packagename());
            } else {
                if (adBean.isAd_isConfirm()) {
                    new AlertDialog.Builder(
                            context)
                            .setTitle(
                                    "确定下载："
                                            + adBean.getAd_name()
                                            + "?")
                            .setIcon(
                                    android.R.drawable.ic_dialog_info)
                            .setPositiveButton("下载",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            // Runs only for the positive button and gives the same
                                            // toasts as the no-confirm path below.
                                            if (DownLoaderAPK.getInstance().addDownload(
                                                    adBean)) {
                                                Toast.makeText(
                                                        context,
                                                        "开始下载:"
                                                                + adBean.getAd_name(),
                                                        Toast.LENGTH_SHORT)
                                                        .show();
                                            } else {
                                                Toast.makeText(
                                                        context,
                                                        adBean
                                                                .getAd_name()
                                                                + " 已经在下载了:",
                                                        Toast.LENGTH_SHORT)
                                                        .show();

                                            }
                                        }
                                    })
                            .setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            // 点击“取消”后不做任何操作
                                        }
                                    }).show();
                } else {
                    if (DownLoaderAPK.getInstance().addDownload(
                            adBean)) {
                        Toast.makeText(
                                context,
                                "开始下载:"
                                        + adBean.getAd_name(),
                                Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(
                                context,
                                adBean
                                        .getAd_name()
                                        + " 已经在下载了:",
                                Toast.LENGTH_SHORT)
                                .show();

                    }
                }
            }
        } else if (adType == 2) {
            if (adBean.getAd_apkurl().contains(".taobao.com")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(adBean.getAd_apkurl().startsWith("http://") ?
                            adBean.getAd_apkurl().replaceFirst("http://", "taobao://") :
                            adBean.getAd_apkurl().replaceFirst("https://", "taobao://"));
                    intent.setData(content_url);
                    context.startActivity(intent);
                } catch (Exception e) {
                    PackageUtil.qidongLiulanqi((Activity) context, adBean.getAd_apkurl());
                }
            } else if (adBean.getAd_apkurl().contains("item.jd.com/")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    String keyback = "item.jd.com/";
                    // The item id is the text between the path marker and ".html"; a path ending
                    // in marker + "123.html" gives 123. A URL without ".html" makes substring
                    // throw, which also falls back to the browser.
                    int indexstart = adBean.getAd_apkurl().indexOf(keyback);
                    int indexstart1 = indexstart + keyback.length();
                    String keyback1 = ".html";
                    int indexend = adBean.getAd_apkurl().indexOf(keyback1);
                    Uri content_url = Uri.parse("openapp.jdmobile://virtual?params=%7B%22sourceValue%22:%220_productDetail_97%22,%22des%22:%22productDetail%22,%22skuId%22:%22"
                            + adBean.getAd_apkurl().substring(indexstart1, indexend)
                            + "%22,%22category%22:%22jump%22,%22sourceType%22:%22PCUBE_CHANNEL%22%7D");
                    intent.setData(content_url);
                    context.startActivity(intent);
                } catch (Exception e) {
                    PackageUtil.qidongLiulanqi((Activity) context, adBean.getAd_apkurl());
                }
            } else {
                PackageUtil.qidongLiulanqi((Activity) context, adBean.getAd_apkurl());
            }
        } else if (adType == 3) {
            // Builds an account entry from the ad: packagename becomes the id and apkurl the url.
            // The type is copied from the first loaded account, or from a fixed default list when
            // none are loaded.
            WXGZHBean wxgzhBean = new WXGZHBean();
            if (null != AppConfig.wxgzhBeans && AppConfig.wxgzhBeans.size() > 0) {
                wxgzhBean.type = AppConfig.wxgzhBeans.get(0).type;
            } else {
                wxgzhBean.type = "pengyouquan,pengyou,putong";
            }
            wxgzhBean.thumb = adBean.getAd_thumbnail();
            wxgzhBean.displayName = adBean.getAd_name();
            wxgzhBean.id = adBean.getAd_packagename();
            wxgzhBean.url = adBean.getAd_apkurl();
            wxgzhBean.introduction = adBean.getAd_description();
            Intent intent = new Intent(context, GZHAddActivity.class);
            intent.putExtra("wxgzhbean", wxgzhBean);
            context.startActivity(intent);
        } else {
            PackageUtil
                    .qidongLiulanqi((Activity) context, adBean.getAd_apkurl());
        }
    }

}
