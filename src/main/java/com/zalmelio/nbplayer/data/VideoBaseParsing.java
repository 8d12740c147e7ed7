/*
 * Builds video address results and filters items for the parsers that extend it. getVideoAddrBeans
 * asks GetDownLoadAddr for the query vid and copies each returned file into an indexed list entry
 * on a bean; failures are logged and the bean still comes back. formatStr strips an "f(...)"
 * wrapper from a response, haveKey tests JSON keys, and isContinu caches the subclass's filters()
 * in a set on first use to say whether a URL is filtered out.
 */
package com.zalmelio.nbplayer.data;

import com.melnodex.youku.lib.YouKuHelper;
import com.melnodex.youku.lib.video;
import com.zalmelio.nbplayer.bean.QueryParam;
import com.zalmelio.nbplayer.bean.VideoAddrBean;
import com.zalmelio.nbplayer.bean.VideoAddrListBean;
import com.zalmelio.nbplayer.utils.BASE64Encoder;
import com.zalmelio.nbplayer.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

public abstract class VideoBaseParsing implements DataParsing, IData {
    private String[] filters = null;

    protected abstract String[] filters();

    protected VideoAddrBean getVideoAddrBeans(QueryParam parma, String SORID) {
        String vid = parma.getVid();
        String vidRdy;
        if ("url".equals(SORID)) {
            // "://" becomes ":##" before encoding, and "+" and "/" become "-" and "_", so the
            // base64 text can sit in a URL path segment.
            vid = new BASE64Encoder().encode(parma.getVid().replace("://", ":##")
                    .getBytes()).replace("+", "-").replace("/", "_");
            vidRdy = String
                    .format("http://dszb.fei.lv/url/%s/hd/2/mp/1/jsonp/f/ftype/mp4", vid);
        } else if ("letv".equals(SORID)) {
            // For "letv" the template loses its "mp/1/" part before formatting.
            vidRdy = String
                    .format(
                            "http://dszb.fei.lv/site/%s/vid/%s/hd/2/mp/1/jsonp/f/ftype/mp4"
                                    .replace("mp/1/", ""), SORID, parma.getVid());
        } else {
            vidRdy = String
                    .format(
                            "http://dszb.fei.lv/site/%s/vid/%s/hd/2/mp/1/jsonp/f/ftype/mp4",
                            SORID, parma.getVid());
        }
        VideoAddrBean bean = new VideoAddrBean();
        // The bean always carries the query vid, even when the lookup below fails.
        bean.setVid(parma.getVid());
        List<VideoAddrListBean> videoAddrListBeans = new ArrayList<VideoAddrListBean>();
        try {
            video vo = YouKuHelper.GetDownLoadAddr("2", parma.getVid());
            bean.setTi(vo.title);
            // Entries are indexed from 0 in the order of vo.files, and duration is kept as the
            // text of seconds.
            for (int i = 0; i < vo.files.size(); i++) {
                VideoAddrListBean listBean = new VideoAddrListBean();
                listBean.setPlayUrl(vo.files.get(i).furl);
                listBean.setIdx(i);
                listBean.setCs(vo.files.get(i).size);
                listBean.setCd(vo.files.get(i).seconds + "");
                videoAddrListBeans.add(listBean);
            }
            // The list is attached only after every file is copied, so a failure leaves it unset.
            bean.setVideoAddrListBeans(videoAddrListBeans);
        } catch (Exception e) {
            Logger.error(e);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bean;
    }

    @Override
    public String formatStr(String json) {
        // Example: "f({\"a\":1})" yields "{\"a\":1}" by cutting from index 2 to the last ")".
        // Other text is returned unchanged.
        if (json.startsWith("f(")) {
            return json.substring(2, json.lastIndexOf(")"));
        }
        return json;
    }

    protected boolean haveKey(JSONObject jo, String key) {
        // False both for a missing key and for one mapped to JSON null.
        return jo.has(key) && !jo.isNull(key);
    }

    private HashSet<String> filterSet;

    private void initFilterset() {
        // Duplicate filter entries collapse into one.
        filterSet = new HashSet<String>(Arrays.asList(filters));
    }

    /**
     * 该item是否被过滤
     */
    protected boolean isContinu(String url) {
        boolean flag = false;
        // While filters() returns null it is called again on each check, and nothing is filtered.
        if (filters == null) {
            filters = filters();
        }
        if (filters != null) {
            if (filterSet == null) {
                initFilterset();
            }
            if (filterSet != null) {
                flag = filterSet.contains(url);
            }
        }

        return flag;
    }

    public static String getBASE64(String s) {
        if (s == null) {
            return null;
        }
        // Unlike the "url" branch, this keeps "+" and "/" and encodes with the platform's default
        // charset.
        return new BASE64Encoder().encode(s.getBytes());
    }
}
