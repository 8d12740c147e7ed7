/*
 * Fetches JSON from a live-TV web service through HttpUtil and turns it into the app's beans: the
 * channel list, per-platform stream addresses, one channel's program schedule, the program now
 * airing and replay chapter URLs. Each request follows the same shape: download, parse with
 * org.json, read every field through haveKey with an empty or zero default, and on an exception
 * print or log it and return whatever was built so far. displayText runs its request on the
 * SERVICE executor and returns at once, while the other methods block the caller. getLiveBackUrl
 * takes a LiveInfo, the type getLiveInfos produces.
 */
package com.tv.nbplayer.data;

import android.annotation.SuppressLint;
import android.widget.TextView;

import com.tv.nbplayer.bean.LiveAndroidAddrBean;
import com.tv.nbplayer.bean.LiveBean;
import com.tv.nbplayer.bean.LiveInfo;
import com.tv.nbplayer.bean.LiveIosAddrBean;
import com.tv.nbplayer.bean.QueryLiveParam;
import com.tv.nbplayer.bean.VideoAddrBean;
import com.tv.nbplayer.bean.VideoAddrListBean;
import com.tv.nbplayer.utils.HttpUtil;
import com.tv.nbplayer.utils.Logger;
import com.tv.nbplayer.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 央视直播
 */
@SuppressLint("SimpleDateFormat")
public class CNTVLiveParsing implements ILive, IData {
    // 隐藏的频道
    private static String[] filter = {

    };

    /**
     * Built once from filter when the class loads; isContinue drops any channel whose title
     * contains one of its entries.
     */
    private static HashSet<String> set = new HashSet<String>(Arrays.asList(filter));

    /**
     * 请求频道列表
     */
    @Override
    public List<LiveBean> getLiveBeans(String url) {
        // Created before the request, so the caller gets an empty list rather than null when the
        // download or parse fails.
        List<LiveBean> items = new ArrayList<>();
        try {
            String json = new HttpUtil().getJson(url);
            JSONObject jb_root = new JSONObject(json);
            // A response without a non-null data object, or data without items, yields an empty
            // list.
            boolean isData = haveKey(jb_root, "data");
            if (isData) {
                JSONObject jb_data = jb_root.getJSONObject("data");
                boolean isItmes = haveKey(jb_data, "items");
                if (isItmes) {
                    JSONArray ja_items = jb_data.getJSONArray("items");
                    // Only for this one exact index URL, two hard-coded channel beans are added
                    // ahead of the parsed ones; getlAndroidLiveAddrBean returns an empty address
                    // bean for their p2p URLs without making a request.
                    if (url.equals("http://serv.cbox.cntv.cn/json/zhibo/weishipindao/wsmc/index.json")) {
                        LiveBean bean = new LiveBean();
                        bean.setChannelImg("");
                        bean.setBigImgUrl("");
                        bean.setImgUrl("");
                        bean.setTitle("湖南卫视");
                        bean.setInitial("h");
                        bean.setChannelId("hunan");
                        bean.setP2pUrl("pa://cctv_p2p_hdhunan");
                        bean.setShareUrl("http://tv.cntv.cn/live/hunan");
                        bean.setLiveUrl("http://vdn.apps.cntv.cn/api/getLiveUrlCommonApi.do?" +
                                "channel=pa://cctv_p2p_hdhunan&type=iphone");
                        bean.setAutoImg("");
                        bean.setIsShow("");
                        bean.setNewChannelImg("");
                        bean.setOrder("");
                        bean.setLiveImage("http://t.live.cntv.cn/imagehd/" + bean.getChannelId() + "_03.png");
                        items.add(bean);

                        bean = new LiveBean();
                        bean.setChannelImg("");
                        bean.setBigImgUrl("");
                        bean.setImgUrl("");
                        bean.setTitle("江苏卫视");
                        bean.setInitial("j");
                        bean.setChannelId("jiangsu");
                        bean.setP2pUrl("pa://cctv_p2p_hdjiangsu");
                        bean.setShareUrl("http://tv.cntv.cn/live/jiangsu");
                        bean.setLiveUrl("http://vdn.apps.cntv.cn/api/getLiveUrlCommonApi.do?" +
                                "channel=pa://cctv_p2p_hdjiangsu&type=iphone");
                        bean.setAutoImg("");
                        bean.setIsShow("");
                        bean.setNewChannelImg("");
                        bean.setOrder("");
                        bean.setLiveImage("http://t.live.cntv.cn/imagehd/" + bean.getChannelId() + "_01.png");
                        items.add(bean);
                    }

                    // Parsed beans keep the server's array order, after any fixed entries added
                    // above.
                    for (int i = 0; i < ja_items.length(); i++) {
                        JSONObject jb_items = ja_items.getJSONObject(i);
                        LiveBean bean = new LiveBean();

                        String channelImg = "";
                        if (haveKey(jb_items, "channelImg")) {
                            channelImg = jb_items.getString("channelImg");
                        }
                        bean.setChannelImg(channelImg);

                        String bigImgUrl = "";
                        if (haveKey(jb_items, "bigImgUrl")) {
                            bigImgUrl = jb_items.getString("bigImgUrl");
                        }
                        bean.setBigImgUrl(bigImgUrl);

                        String imgUrl = "";
                        if (haveKey(jb_items, "imgUrl")) {
                            imgUrl = jb_items.getString("imgUrl");
                        }
                        bean.setImgUrl(imgUrl);

                        String title = "";
                        if (haveKey(jb_items, "title")) {
                            title = jb_items.getString("title");
                        }
                        bean.setTitle(title);

                        // The filter check runs as soon as the title is known, so a dropped
                        // channel never has its remaining fields read.
                        if (isContinue(bean.getTitle())) {
                            continue;
                        }

                        String initial = "";
                        if (haveKey(jb_items, "initial")) {
                            initial = jb_items.getString("initial");
                        }
                        bean.setInitial(initial);

                        String channelId = "";
                        if (haveKey(jb_items, "channelId")) {
                            channelId = jb_items.getString("channelId");
                        }
                        bean.setChannelId(channelId);

                        String p2pUrl = "";
                        if (haveKey(jb_items, "p2pUrl")) {
                            p2pUrl = jb_items.getString("p2pUrl");
                        }
                        bean.setP2pUrl(p2pUrl);

                        String shareUrl = "";
                        if (haveKey(jb_items, "shareUrl")) {
                            shareUrl = jb_items.getString("shareUrl");
                        }
                        bean.setShareUrl(shareUrl);

                        String liveUrl = "";
                        if (haveKey(jb_items, "liveUrl")) {
                            liveUrl = jb_items.getString("liveUrl");
                        }
                        bean.setLiveUrl(liveUrl);

                        String autoImg = "";
                        if (haveKey(jb_items, "autoImg")) {
                            autoImg = jb_items.getString("autoImg");
                        }
                        bean.setAutoImg(autoImg);

                        String isShow = "";
                        if (haveKey(jb_items, "isShow")) {
                            isShow = jb_items.getString("isShow");
                        }
                        bean.setIsShow(isShow);

                        String newChannelImg = "";
                        if (haveKey(jb_items, "newChannelImg")) {
                            newChannelImg = jb_items.getString("newChannelImg");
                        }
                        bean.setNewChannelImg(newChannelImg);

                        String order = "";
                        if (haveKey(jb_items, "order")) {
                            order = jb_items.getString("order");
                        }
                        bean.setOrder(order);
                        // The preview image URL is the channelId plus the suffix _03.png on a
                        // fixed image path; an empty channelId still produces a URL.
                        bean.setLiveImage("http://t.live.cntv.cn/imagehd/" + bean.getChannelId() + "_03.png");
                        items.add(bean);
                    }
                }
            }

        } catch (Exception e) {
            // A failure partway through the array keeps the beans already added, so the list may
            // be partial.
            e.printStackTrace();
            Logger.error(e);
        }
        return items;
    }

    /**
     * 剔除频道
     */
    private boolean isContinue(String title) {
        // Substring match, so one entry can drop several channels; with an empty set this always
        // returns false.
        for (String s : set) {
            if (title.contains(s)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 请求iPhone直播视频播放地址
     */
    @Override
    public LiveIosAddrBean getlIphoneLiveAddrBean(QueryLiveParam bean) {
        String url_iphone_live = bean.getIphoneLiveUrl();

        // Created before the request, so on failure the caller still gets a bean whose fields were
        // never set.
        LiveIosAddrBean biab = new LiveIosAddrBean();
        try {
            String json = new HttpUtil().getJson(url_iphone_live);
            JSONObject jb_root = new JSONObject(json);

            String code = "";
            if (haveKey(jb_root, "operations_merchant_code")) {
                code = jb_root.getString("operations_merchant_code");
            }
            biab.setOperations_merchant_code(code);

            String name = "";
            if (haveKey(jb_root, "operations_merchant_name")) {
                name = jb_root.getString("operations_merchant_name");
            }
            biab.setOperations_merchant_name(name);

            String ipad = "";
            if (haveKey(jb_root, "ipad")) {
                ipad = jb_root.getString("ipad");
            }
            biab.setIpad(ipad);

            String iphone = "";
            if (haveKey(jb_root, "iphone")) {
                iphone = jb_root.getString("iphone");
            }
            biab.setIphone(iphone);

        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(e);
        }
        return biab;
    }

    /**
     * 请求Android直播视频播放地址
     */
    @Override
    public LiveAndroidAddrBean getlAndroidLiveAddrBean(QueryLiveParam bean) {
        String url_android_live = bean.getAndroidLiveUrl();
        Logger.debug("URL:" + url_android_live);

        // A p2p URL containing either of these two substrings gets an empty bean at once, with no
        // request and no URLs set.
        if (bean.getP2pUrl().contains("hunan")) {
            return new LiveAndroidAddrBean();
        }

        if (bean.getP2pUrl().contains("jiangsu")) {
            return new LiveAndroidAddrBean();
        }

        LiveAndroidAddrBean labab = new LiveAndroidAddrBean();

        try {
            String json = new HttpUtil().getJson(url_android_live);
            JSONObject root = new JSONObject(json);

            // Each protocol takes the first value in the object's key order that passes its test:
            // HLS needs ".m3u8?AUTH=" and must not end in "==", while HDS and FLV need "AUTH=" and
            // must end in "==". A value ending in "AUTH=abc==" qualifies for HDS or FLV but not
            // HLS.
            if (haveKey(root, "hls_url")) {
                JSONObject hls_url = root.getJSONObject("hls_url");
                for (Iterator<String> it = hls_url.keys(); it.hasNext(); ) {
                    String key = it.next();
                    if (hls_url.getString(key).contains(".m3u8?AUTH=") && !hls_url.getString(key).endsWith("==")) {
                        labab.setHls_url(hls_url.getString(key));
                        break;
                    }
                }
            }

            if (haveKey(root, "hds_url")) {
                JSONObject hds_url = root.getJSONObject("hds_url");
                for (Iterator<String> it = hds_url.keys(); it.hasNext(); ) {
                    String key = it.next();
                    if (hds_url.getString(key).contains("AUTH=") && hds_url.getString(key).endsWith("==")) {
                        labab.setHds_url(hds_url.getString(key));
                        break;
                    }
                }
            }

            if (haveKey(root, "flv_url")) {
                JSONObject flv_url = root.getJSONObject("flv_url");
                for (Iterator<String> it = flv_url.keys(); it.hasNext(); ) {
                    String key = it.next();
                    if (flv_url.getString(key).contains("AUTH=") && flv_url.getString(key).endsWith("==")) {
                        labab.setFlv_url(flv_url.getString(key));
                        break;
                    }
                }
            }

        } catch (Exception e) {
            // URLs already set before an exception stay on the returned bean; for example, a found
            // HLS URL survives a failure while reading hds_url.
            Logger.error(e);
        }
        return labab;
    }

    /**
     * 请求频道节目单
     */
    @Override
    public List<LiveInfo> getLiveInfos(QueryLiveParam bean) {
        String url_info = bean.getLiveInfoUrl();
        List<LiveInfo> items = new ArrayList<>();
        Logger.debug("live info url:" + url_info);
        try {
            String json = new HttpUtil().getJson(url_info);
            JSONObject jb = new JSONObject(json);

            // Only the first key of the root object is read, so any later channels in the same
            // response are ignored; which key is first depends on the JSONObject's key order.
            Iterator<String> it = jb.keys();
            // 只解析第一个频道
            if (it.hasNext()) {
                String key = it.next();
                JSONObject video = jb.getJSONObject(key);

                // Read once per channel and copied onto every program entry below; it stays 0 when
                // absent.
                int liveSt = 0;
                if (haveKey(video, "liveSt")) {
                    liveSt = video.getInt("liveSt");
                }

                if (haveKey(video, "program")) {
                    JSONArray ja_ladv = video.getJSONArray("program");
                    for (int i = 0; i < ja_ladv.length(); i++) {
                        LiveInfo live_info = new LiveInfo();
                        // The channelId comes from the query parameter, not the response, so every
                        // entry carries the id that getLiveBackUrl later sends as its channel.
                        live_info.setChannelId(bean.getChannelId());
                        JSONObject ladv = ja_ladv.getJSONObject(i);

                        live_info.setLiveSt(liveSt);

                        String title = "";
                        if (haveKey(ladv, "t")) {
                            title = ladv.getString("t");
                        }
                        live_info.setTitle(title);

                        String showTime = "";
                        if (haveKey(ladv, "showTime")) {
                            showTime = ladv.getString("showTime");
                        }
                        live_info.setShowTime(showTime);

                        // Missing st or et values leave 0, which getLiveBackUrl would then pass to
                        // TimeUtil.getBackTime.
                        int startTime = 0;
                        if (haveKey(ladv, "st")) {
                            startTime = ladv.getInt("st");
                        }
                        live_info.setStartTime(startTime);

                        int endTime = 0;
                        if (haveKey(ladv, "et")) {
                            endTime = ladv.getInt("et");
                        }
                        live_info.setEndTime(endTime);

                        int duration = 0;
                        if (haveKey(ladv, "duration")) {
                            duration = ladv.getInt("duration");
                        }
                        live_info.setDuration(duration);

                        items.add(live_info);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(e);
        }
        return items;
    }

    /**
     * JSONObject类型数据是否包含指定的Key
     */
    private boolean haveKey(JSONObject jb, String key) {
        // A key that is present but set to JSON null counts as missing, so callers fall back to
        // their defaults instead of reading a null value.
        return jb.has(key) && !jb.isNull(key);
    }

    /**
     * 解析频道直播
     */
    @Override
    public void displayText(final TextView textView, final LiveBean bean) {

        // The now-playing query is keyed only by the bean's channelId.
        final String url = "http://api.cntv.cn/epg/nowepg?serviceId=cbox&c=" + bean.getChannelId();

        // The network call runs on the SERVICE executor, so the method returns before the text or
        // refresh time is set.
        SERVICE.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String json = new HttpUtil().getJson(url);
                    final JSONObject final_jb = new JSONObject(json);
                    Logger.debug("json", json);
                    // Without a "t" value the view and liveContent are left unchanged.
                    if (haveKey(final_jb, "t")) {
                        // The view and the bean's liveContent are set together inside the runnable
                        // posted to ILive.HANDLER after 50 ms, not on the executor thread.
                        ILive.HANDLER.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    textView.setText(final_jb.getString("t"));
                                    bean.setLiveContent(final_jb.getString("t"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 50);
                    }

                    // 更新刷新时间
                    if (haveKey(final_jb, "e")) {
                        // The prefix from TimeUtil.getDayTime(0) is joined to "e" and parsed with
                        // yyyyMMddHH:mm:ss, so it must supply the eight-digit date and "e" the
                        // HH:mm:ss part. An "e" of 18:30:00 gives that time on the prefix's day in
                        // the default time zone, in epoch milliseconds.
                        String time = TimeUtil.getDayTime(0);
                        String finalTime = time + final_jb.getString("e");
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH:mm:ss");
                        Date date = sdf.parse(finalTime);
                        long refreshTime = date.getTime();
                        bean.setRefreshTime(refreshTime);
                    }

                } catch (Exception e) {
                    // A parse failure here leaves the earlier refresh time on the bean; the text
                    // update may still have been posted.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 请求直播回看播放地址
     */
    public VideoAddrBean getLiveBackUrl(LiveInfo liveInfo) {
        // The title is set before the request, so it is present even when the request fails.
        VideoAddrBean videoAddrBean = new VideoAddrBean();
        videoAddrBean.setTi(liveInfo.getTitle());

        List<VideoAddrListBean> items = new ArrayList<>();
        // Start and end are the LiveInfo's integer times, each converted by TimeUtil.getBackTime
        // before going into the query string.
        String url = String.format("http://vdn.apps.cntv.cn/api/liveback.do?channel=%s&starttime=%s&endtime=%s",
                liveInfo.getChannelId(),
                TimeUtil.getBackTime(liveInfo.getStartTime()),
                TimeUtil.getBackTime(liveInfo.getEndTime()));
        Logger.debug(url);
        try {
            String json = new HttpUtil().getJson(url);
            JSONObject final_jb = new JSONObject(json);
            if (haveKey(final_jb, "video")) {
                JSONObject video = final_jb.getJSONObject("video");

                if (haveKey(video, "chapters")) {
                    JSONArray chapters = video.getJSONArray("chapters");
                    for (int i = 0; i < chapters.length(); i++) {
                        VideoAddrListBean videoAddrListBean = new VideoAddrListBean();
                        JSONObject jb = chapters.getJSONObject(i);

                        String value = "";
                        if (haveKey(jb, "url")) {
                            value = jb.getString("url");
                        }

                        videoAddrListBean.setUrl(value);

                        // Durations stay strings, defaulting to "0" when a chapter lacks one.
                        String duration = "0";
                        if (haveKey(jb, "duration")) {
                            duration = jb.getString("duration");
                        }
                        videoAddrListBean.setSecond(duration);
                        items.add(videoAddrListBean);
                    }
                }

                // td is set only when the response has a video object; otherwise it keeps the
                // bean's default.
                String td = "0";
                if (haveKey(video, "totalLength")) {
                    td = video.getString("totalLength");
                }
                videoAddrBean.setTd(td);
            }

        } catch (Exception e) {
            Logger.error(e);
        }

        // Attached after the try block, so the caller gets every chapter parsed before a failure,
        // possibly none.
        videoAddrBean.setVideoAddrListBeans(items);
        return videoAddrBean;
    }
}
