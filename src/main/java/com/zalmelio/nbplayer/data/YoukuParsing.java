/*
 * Fetches Youku mobile-API JSON over HTTP and maps it into the app's beans for listings, episode
 * lists, show details, search results, channels and tabs. Each list method gets its URL from the
 * param object, pulls the top-level results array through results(), and copies chosen keys with
 * str(). Every method catches its own errors, logs them and returns what it had built so far, so
 * callers get empty or partly filled beans rather than exceptions. Address lookup goes to the base
 * class with the youku tag; the download-address and vkey methods return null.
 */
package com.zalmelio.nbplayer.data;

import com.zalmelio.nbplayer.bean.QueryParam;
import com.zalmelio.nbplayer.bean.SearchParam;
import com.zalmelio.nbplayer.bean.Table;
import com.zalmelio.nbplayer.bean.VideoAddrBean;
import com.zalmelio.nbplayer.bean.VideoDataBean;
import com.zalmelio.nbplayer.bean.VideoDataListBean;
import com.zalmelio.nbplayer.bean.VideoDetailsBean;
import com.zalmelio.nbplayer.bean.VideoDownLoadBean;
import com.zalmelio.nbplayer.bean.VideoMessageBean;
import com.zalmelio.nbplayer.bean.VideoMessageListBean;
import com.zalmelio.nbplayer.bean.VideoSearchBean;
import com.zalmelio.nbplayer.bean.YoukuPindao;
import com.zalmelio.nbplayer.utils.HttpUtil;
import com.zalmelio.nbplayer.utils.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** 优酷移动接口的解析: 各接口返回 {"results":[...], "total":n} 或 {"detail":{...}} */
public class YoukuParsing extends VideoBaseParsing implements IData {

    /**
     * Hands the base class the title list kept in the filters field at the end of the class.
     */
    @Override
    protected String[] filters() {
        return filters;
    }

    /**
     * An absent key gives an empty string, so no setter below gets null because of a missing key.
     */
    private String str(JSONObject ob, String key) throws Exception {
        return haveKey(ob, key) ? ob.getString(key) : "";
    }

    /**
     * Network and JSON errors propagate to the calling method's catch; a response without results
     * gives an empty array, so the caller's loop does nothing.
     */
    private JSONArray results(String url) throws Exception {
        JSONObject jo = new JSONObject(new HttpUtil().getJson(url));
        return haveKey(jo, "results") ? jo.getJSONArray("results") : new JSONArray();
    }

    @Override
    public VideoAddrBean getVideoAddrBeans(QueryParam parma) {
        // Delegates to the base class, tagging the lookup with the source name youku.
        return super.getVideoAddrBeans(parma, "youku");
    }

    @Override
    public List<VideoDataBean> getVideoDataBeans(QueryParam parma) {
        // All parsed items go into one VideoDataBean: on success the list holds exactly one bean,
        // even if results was empty; on any error it is returned empty.
        List<VideoDataBean> dataBeans = new ArrayList<VideoDataBean>();
        List<VideoDataListBean> listBeans = new ArrayList<VideoDataListBean>();
        try {
            JSONArray results = results(parma.getYoukuDataUrl());
            for (int i = 0; i < results.length(); i++) {
                JSONObject object = results.getJSONObject(i);
                VideoDataListBean dataListBean = new VideoDataListBean();
                // The tid key becomes the cover id and img_hd the second picture, stripe the
                // second title.
                dataListBean.setC_cover_id(str(object, "tid"));
                dataListBean.setC_title(str(object, "title"));
                dataListBean.setC_pic_url(str(object, "img"));
                dataListBean.setC_pic2_url(str(object, "img_hd"));
                dataListBean.setC_second_title(str(object, "stripe"));
                listBeans.add(dataListBean);
            }
            VideoDataBean bean = new VideoDataBean();
            bean.setCover(listBeans);
            dataBeans.add(bean);
        } catch (Exception e) {
            Logger.error("YoukuParsing -> getVideoDataBeans", e);
        }
        return dataBeans;
    }

    @Override
    public VideoMessageBean getVideoMessageBeans(QueryParam parma) {
        VideoMessageBean messageBean = new VideoMessageBean();
        List<VideoMessageListBean> videos = new ArrayList<VideoMessageListBean>();
        try {
            JSONArray results = results(parma.getYoukuMessageUrl());
            for (int i = 0; i < results.length(); i++) {
                JSONObject object = results.getJSONObject(i);
                VideoMessageListBean bean = new VideoMessageListBean();
                bean.setVid(str(object, "videoid"));
                bean.setTitle(str(object, "title"));
                // Episode numbers come from position, not from the JSON: the first item is "1",
                // the second "2".
                bean.setEpisode(String.valueOf(i + 1));
                videos.add(bean);
            }
            // Set only after every item parsed; on an error total stays 0 while videos still gets
            // the items read before it.
            messageBean.setTotal(videos.size());
        } catch (Exception e) {
            Logger.error(e);
        }
        // Set outside the try so videos is never null, even after a failure.
        messageBean.setVideos(videos);
        return messageBean;
    }

    @Override
    public VideoDetailsBean getVideoDetailsBeans(QueryParam parma) {
        VideoDetailsBean detailsBean = new VideoDetailsBean();
        try {
            JSONObject jo = new JSONObject(new HttpUtil().getJson(parma.getYoukuDetailsUrl()));
            // Without a detail object the bean is returned with all fields at their defaults.
            if (haveKey(jo, "detail")) {
                JSONObject detail = jo.getJSONObject("detail");
                detailsBean.setTitle(str(detail, "title"));
                detailsBean.setScore(str(detail, "reputation"));
                detailsBean.setUpdate_desc(str(detail, "stripe_bottom"));
                detailsBean.setLeading_actor(str(detail, "performer"));
                detailsBean.setC_director(str(detail, "director"));
                detailsBean.setSubtype(str(detail, "genre"));
                detailsBean.setDescription(str(detail, "desc"));
                detailsBean.setEpisode_all(str(detail, "episode_total"));
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return detailsBean;
    }

    @Override
    public List<VideoSearchBean> getVideoSearchBeans(SearchParam parma) {
        List<VideoSearchBean> beans = new ArrayList<VideoSearchBean>();
        try {
            // Comment "1" picks the jingpin search URL; any other value, including null, picks the
            // zonghe one.
            JSONArray results = results("1".equals(parma.getComment()) ? parma.getYoukuJingpinSearchUrl()
                    : parma.getYoukuZhongheSearchUrl());
            for (int i = 0; i < results.length(); i++) {
                JSONObject object = results.getJSONObject(i);
                VideoSearchBean bean = new VideoSearchBean();
                // showid becomes the search bean's cid and videoid its vid; img and cats fill AU
                // and BC.
                bean.setCid(str(object, "showid"));
                bean.setVid(str(object, "videoid"));
                bean.setTitle(str(object, "title"));
                bean.setAU(str(object, "img"));
                bean.setBC(str(object, "cats"));
                beans.add(bean);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return beans;
    }

    @Deprecated
    @Override
    public VideoDownLoadBean getVideoDownLoadBean(String vid) {
        // Always null, so callers must not use the result without a null check.
        return null;
    }

    @Override
    public String getVkey(String vid, int idx) {
        // Always null for every vid and index.
        return null;
    }

    public List<YoukuPindao> getYoukuPindaos() {
        List<YoukuPindao> pindaos = new ArrayList<YoukuPindao>();
        try {
            // Uses a fresh QueryParam, so the channel URL does not depend on any caller's
            // parameters.
            JSONArray results = results(new QueryParam().getYoukuPindaoUrl());
            for (int i = 0; i < results.length(); i++) {
                JSONObject object = results.getJSONObject(i);
                YoukuPindao pindao = new YoukuPindao();
                pindao.setCid(str(object, "cid"));
                pindao.setTitle(str(object, "title"));
                pindaos.add(pindao);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return pindaos;
    }

    /**
     * Builds the tab list for one channel, reading title first so the filter can drop a tab before
     * its other keys are read.
     */
    public List<Table> getTabls(QueryParam param) {
        List<Table> tables = new ArrayList<Table>();
        try {
            JSONArray results = results(param.getYoukuTabsUrl());
            for (int i = 0; i < results.length(); i++) {
                JSONObject object = results.getJSONObject(i);
                Table table = new Table();
                table.setTitle(str(object, "title"));
                // Tabs whose title isContinu accepts are skipped entirely and never added.
                if (!isContinu(table.getTitle())) {
                    table.setSub_channel_id(str(object, "sub_channel_id"));
                    table.setSub_channel_type(str(object, "sub_channel_type"));
                    table.setImage_state(str(object, "image_state"));
                    table.setDisplay_type(str(object, "display_type"));
                    table.setHighlight(str(object, "highlight"));
                    table.setFilter(str(object, "filter"));
                    tables.add(table);
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return tables;
    }

    /**
     * Titles handed to the base class through filters(); as an instance field it is set before any
     * method can run.
     */
    private String[] filters = new String[]{"会员", "广告", "专题", "排行榜"};
}
