/*
 * Parses the LESHI source's JSON into the app's video beans. Each method fetches text with a new
 * HttpUtil from a URL supplied by QueryParam, walks down from "body" and checks every key with
 * haveKey before reading it, defaulting missing strings to "". Any exception, including malformed
 * JSON or an HTTP failure, is logged and swallowed, and whatever was filled so far is returned.
 * Address lookup is handed to the base class under the site key "letv". Search, download and vkey
 * lookups return null. getTables drops navigation entries for which the inherited isContinu(title)
 * returns true.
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
import com.zalmelio.nbplayer.utils.HttpUtil;
import com.zalmelio.nbplayer.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeshiParsing extends VideoBaseParsing implements IData {
    @Override
    protected String[] filters() {
        return filters;
    }

    @Override
    public VideoAddrBean getVideoAddrBeans(QueryParam parma) {
        return super.getVideoAddrBeans(parma, "letv");
    }

    @Override
    public List<VideoDataBean> getVideoDataBeans(QueryParam parma) {
        List<VideoDataBean> dataBeans = new ArrayList<>();
        List<VideoDataListBean> listBeans = new ArrayList<>();
        try {
            String json = new HttpUtil().getJson(parma.getLeshiDatatUrl());
            JSONObject jo = new JSONObject(json);
            if (haveKey(jo, "body")) {
                JSONObject body = jo.getJSONObject("body");
                if (haveKey(body, "block")) {
                    JSONObject ob = body.getJSONArray("block").getJSONObject(0);
                    VideoDataBean bean = new VideoDataBean();
                    if (haveKey(ob, "list")) {
                        JSONArray list = ob.getJSONArray("list");
                        JSONObject object;
                        VideoDataListBean dataListBean;
                        // One cover per list item (pid to cover id, nameCn to title, mobilePic to
                        // picture URL); for example, three items give one bean holding three
                        // covers.
                        for (int i = 0; i < list.length(); i++) {
                            object = list.getJSONObject(i);
                            dataListBean = new VideoDataListBean();
                            dataListBean.setC_cover_id(haveKey(object, "pid") ? object
                                    .getString("pid") : "");
                            dataListBean.setC_title(haveKey(object, "nameCn") ? object
                                    .getString("nameCn") : "");
                            dataListBean
                                    .setC_pic_url(haveKey(object, "mobilePic") ? object
                                            .getString("mobilePic") : "");
                            listBeans.add(dataListBean);
                        }
                    }
                    // Runs even when "list" is absent, so a block without a list still adds a bean
                    // with an empty cover list.
                    bean.setCover(listBeans);
                    dataBeans.add(bean);
                }
            }
        } catch (Exception e) {
            Logger.error("LeshiParsing -> getVideoAddrBeans", e);
        }
        return dataBeans;
    }

    @Override
    public VideoMessageBean getVideoMessageBeans(QueryParam parma) {
        VideoMessageBean messageBean = new VideoMessageBean();
        List<VideoMessageListBean> videos = new ArrayList<VideoMessageListBean>();
        try {
            String json = new HttpUtil().getJson(parma.getLeshiMessageUrl());
            JSONObject jo = new JSONObject(json);
            if (haveKey(jo, "body")) {
                JSONObject body = jo.getJSONObject("body");
                if (haveKey(body, "album")) {
                    JSONObject album = body.getJSONObject("album");
                    if (haveKey(album, "platformVideoInfo")) {
                        String info = album.getString("platformVideoInfo");
                        // An empty value, or "null" in any letter case, leaves total at the bean's
                        // default; otherwise Integer.valueOf parses it, so "24" sets 24, while
                        // "abc" throws and, because the album runs before videoList, the bean is
                        // returned with no videos.
                        if (info == null || info.length() == 0
                                || info.toLowerCase().equals("null")) {

                        } else {
                            messageBean.setTotal(Integer.valueOf(info));
                        }
                    }
                }

                // Read whether or not "album" was present; each item maps episode, nameCn,
                // subTitle and id onto the bean.
                if (haveKey(body, "videoList")) {
                    JSONObject videoList = body.getJSONObject("videoList");
                    if (haveKey(videoList, "videoInfo")) {
                        JSONArray videoInfo = videoList.getJSONArray("videoInfo");
                        JSONObject object;
                        VideoMessageListBean bean;
                        for (int i = 0; i < videoInfo.length(); i++) {
                            object = videoInfo.getJSONObject(i);
                            bean = new VideoMessageListBean();
                            bean.setEpisode(haveKey(object, "episode") ? object
                                    .getString("episode") : "");
                            bean.setTitle(haveKey(object, "nameCn") ? object
                                    .getString("nameCn") : "");
                            bean.setSecondtitle(haveKey(object, "subTitle") ? object
                                    .getString("subTitle") : "");
                            bean.setVid(haveKey(object, "id") ? object.getString("id")
                                    : "");
                            videos.add(bean);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        // Set after the try block so the bean always carries a list, possibly partial if an item
        // failed partway through the loop.
        messageBean.setVideos(videos);
        return messageBean;
    }

    @Override
    public VideoDetailsBean getVideoDetailsBeans(QueryParam parma) {
        // Only body.album is read; the keys map playStatus to update_desc, starring to
        // leading_actor, directory to c_director and subCategory to subtype.
        VideoDetailsBean detailsBean = new VideoDetailsBean();
        try {
            String json = new HttpUtil().getJson(parma.getLeshiDetailsUrl());
            JSONObject jo = new JSONObject(json);
            if (haveKey(jo, "body")) {
                JSONObject body = jo.getJSONObject("body");
                if (haveKey(body, "album")) {
                    JSONObject album = body.getJSONObject("album");
                    detailsBean.setTitle(haveKey(album, "nameCn") ? album
                            .getString("nameCn") : "");
                    detailsBean.setScore(haveKey(album, "score") ? album
                            .getString("score") : "");
                    detailsBean.setUpdate_desc(haveKey(album, "playStatus") ? album
                            .getString("playStatus") : "");
                    detailsBean.setLeading_actor(haveKey(album, "starring") ? album
                            .getString("starring") : "");
                    detailsBean.setC_director(haveKey(album, "directory") ? album
                            .getString("directory") : "");
                    detailsBean.setSubtype(haveKey(album, "subCategory") ? album
                            .getString("subCategory") : "");
                    detailsBean.setDescription(haveKey(album, "description") ? album
                            .getString("description") : "");
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return detailsBean;
    }

    @Override
    public List<VideoSearchBean> getVideoSearchBeans(SearchParam parma) {
        // Returns null rather than an empty list, so callers must null-check before iterating.
        return null;
    }

    @Deprecated
    @Override
    public VideoDownLoadBean getVideoDownLoadBean(String vid) {
        return null;
    }

    @Override
    public String getVkey(String vid, int idx) {
        return null;
    }

    /**
     * Builds one Table per navigation entry from nameCn and pageid, in the server's order.
     */
    public List<Table> getTables(QueryParam param) {
        List<Table> tables = new ArrayList<Table>();
        try {
            String json = new HttpUtil().getJson(param.getLeshiTabsUrl());
            JSONObject jo = new JSONObject(json);
            if (haveKey(jo, "body")) {
                JSONObject body = jo.getJSONObject("body");
                if (haveKey(body, "navigation")) {
                    JSONArray navigation = body.getJSONArray("navigation");
                    JSONObject object;
                    Table table;
                    for (int i = 0; i < navigation.length(); i++) {
                        object = navigation.getJSONObject(i);
                        table = new Table();
                        table.setTitle(haveKey(object, "nameCn") ? object
                                .getString("nameCn") : "");
                        // The title is set first because isContinu reads it from the table; an
                        // entry without nameCn is tested as "".
                        if (!isContinu(table.getTitle())) {
                            table.setPageId(haveKey(object, "pageid") ? object
                                    .getString("pageid") : "");
                            // A filtered entry is never added, so the returned list can be shorter
                            // than the navigation array, or empty.
                            tables.add(table);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return tables;
    }

    /**
     * Seventeen titles; the trailing comma inside the array literal is legal Java and adds no
     * element.
     */
    private String[] filters = new String[]{"会员", "广告", "品牌官网", "精彩专题", "全部视频",
            "自制剧场", "精选", "全民记录", "BBC", "出境游", "国内游", "户外运动", "乐活",
            "格斗", "自制", "专题", "排行榜",};
}
