/*
 * Carries the request parameters a screen may need and builds the request URLs for each video
 * source from them. Each getXxxUrl method either appends name=value pairs to a base string or
 * fills a URL_* format template with String.format. Templates not declared here come through
 * IData. Device values from PlayerApp and the pid from ADControl are read on every call. Only the
 * fields a given method reads need to be set; any unset field that is read ends up as the text
 * null in the URL.
 */
package com.zalmelio.nbplayer.bean;

import com.tv.nbplayer.bean.FilterBean;
import com.zalmelio.nbplayer.PlayerApp;
import com.zalmelio.nbplayer.data.IData;
import com.zalmelio.nbplayer.utils.ADControl;

import java.io.Serializable;

/** 查询参数: 各平台接口的地址由它拼出 */
public class QueryParam implements IData, Serializable {
    /**
     * Filled with cid by getLeshiDetailsUrl; the template on the next line is filled with auto_id
     * by getLeshiTabsUrl.
     */
    private static final String URL_LESHI_DETAIL = "http://static.meizi.app.m.letv.com/android/mod/mob/ctl/album/act/detail/id/%s/pcode/010110106/version/5.5.4.mindex.html";
    private static final String URL_LESHI_TABS = "http://static.meizi.app.m.letv.com/android/mod/mob/ctl/channel/act/detail/id/%s/pcode/010110106/version/5.5.4.mindex.html";

    private String vid;
    private String cid;
    private String title;
    private String auto_id;
    private String sort;
    private String page;
    private String pagesize;
    private String infoid;
    private String image_state;
    private String sub_channel_id;
    private String sub_channel_type;
    private String filter;
    /** tv 版: 平台、筛选(表格)、图片比例、搜索词与页码 */
    private String platform;
    private FilterBean filterBean;
    private float scal;
    private String query;
    private String page_no;
    /** 清晰度: AppConfig.qingxiduArray 的序号(1 起), 腾讯取地址时对应 defn */
    private String qingxidu;
    /**
     * Index i holds the defn for qingxidu i+1, so "1" gives sd and "4" gives fhd.
     */
    private static final String[] DEFNS = {"sd", "hd", "shd", "fhd"};

    public QueryParam() {
    }

    /**
     * The only way to set filterBean, since the class has a getter for it but no setter.
     */
    public QueryParam(FilterBean filterBean, String auto_id, String page, String platform) {
        this.filterBean = filterBean;
        this.auto_id = auto_id;
        this.page = page;
        this.platform = platform;
    }

    public QueryParam(String vid) {
        this.vid = vid;
    }

    public QueryParam(String vid, String platform) {
        this.vid = vid;
        this.platform = platform;
    }

    /**
     * Sets exactly the four values that getQQVideoDataUrl reads.
     */
    public QueryParam(String auto_id, String page, String pagesize, String sort) {
        this.auto_id = auto_id;
        this.page = page;
        this.pagesize = pagesize;
        this.sort = sort;
    }

    /**
     * Plain concatenation: with auto_id 5, page 1, pagesize 20 and sort 0, the query ends
     * auto_id=5&page=1&pagesize=20&sort=0&otype=json.
     */
    public String getQQVideoDataUrl() {
        return URL_QQDATA_OUT + "auto_id=" + auto_id + "&page=" + page + "&pagesize=" + pagesize + "&sort=" + sort
                + "&otype=json";
    }

    public String getQQVideoMessageUrl() {
        return URL_QQVIDEO_MESSAGE + "cid=" + cid + "&otype=json";
    }

    public String getQQVideoDetailsUrl() {
        // Sends cid as the id parameter, the same field the message URL sends as cid.
        return URL_QQVIDEO_DETAILS + "id=" + cid + "&otype=json";
    }

    public String getQQVideoAddrUrl() {
        // Starts empty, so the defn pair is left off when no valid quality is chosen.
        String defn = "";
        try {
            // With qingxidu "2" this reads DEFNS[1] and adds &defn=hd. A null or non-numeric value
            // throws NumberFormatException, and "0" or "5" throws ArrayIndexOutOfBoundsException;
            // the catch below swallows both and leaves defn empty.
            defn = "&defn=" + DEFNS[Integer.parseInt(qingxidu) - 1];
        } catch (Exception e) {
            // 没有指定清晰度: 服务器给默认的
        }
        return URL_QQVIDEO_ADDR + "vids=" + vid + "&platform=1&charge=0&otype=json" + defn;
    }

    public String getPPTVDatatUrl() {
        // Arguments fill the template's placeholders in order, so their order must match
        // URL_PPTV_DATA; the first argument is an empty string literal.
        return String.format(URL_PPTV_DATA, "", page, sort, auto_id);
    }

    public String getPPTVMessageUrl() {
        // Reads infoid, pagesize and page, in that order.
        return String.format(URL_PPTV_MESSAGE, infoid, pagesize, page);
    }

    public String getPPTVDetailsUrl() {
        return String.format(URL_PPTV_DETAIL, "", vid);
    }

    public String getPPTVAddrUrl() {
        return String.format(URL_PPTV_VIDEOADDR, "", vid);
    }

    public String getLeshiDatatUrl() {
        // PlayerApp.getImei() fills the first placeholder and page the third.
        return String.format(URL_LESHI_DATA, PlayerApp.getImei(), "", page);
    }

    public String getLeshiMessageUrl() {
        return String.format(URL_LESHI_MESSAGE, cid, page, pagesize);
    }

    public String getLeshiDetailsUrl() {
        return String.format(URL_LESHI_DETAIL, cid);
    }

    public String getLeshiTabsUrl() {
        return String.format(URL_LESHI_TABS, auto_id);
    }

    public String getYoukuTabsUrl() {
        // Passes five values in a fixed order: the pid, PlayerApp.getImei(), PlayerApp.getMac(),
        // PlayerApp.getImei() again, and cid. The template's placeholders must match that order.
        return String.format(URL_YOUKU_TABS, ADControl.getYoukuPid(), PlayerApp.getImei(), PlayerApp.getMac(),
                PlayerApp.getImei(), cid);
    }

    public String getYoukuDataUrl() {
        // Adds sub_channel_id, sub_channel_type, filter and page after the same five leading
        // values; String.format writes any unset one as the text null.
        return String.format(URL_YOUKU_DATA, ADControl.getYoukuPid(), PlayerApp.getImei(), PlayerApp.getMac(),
                PlayerApp.getImei(), cid, sub_channel_id, sub_channel_type, filter, page);
    }

    public String getYoukuMessageUrl() {
        // Here cid comes first, ahead of the pid and device values, unlike the other getYouku
        // methods.
        return String.format(URL_YOUKU_MESSAGE, cid, ADControl.getYoukuPid(), PlayerApp.getImei(), PlayerApp.getMac(),
                PlayerApp.getImei(), page, pagesize);
    }

    public String getYoukuDetailsUrl() {
        return String.format(URL_YOUKU_DETAIL, ADControl.getYoukuPid(), PlayerApp.getImei(), PlayerApp.getMac(),
                PlayerApp.getImei(), cid);
    }

    public String getYoukuPindaoUrl() {
        // Reads no query fields, only the pid and the device values.
        return String.format(URL_YOUKU_PINDAO, ADControl.getYoukuPid(), PlayerApp.getImei(), PlayerApp.getMac(),
                PlayerApp.getImei());
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuto_id() {
        return auto_id;
    }

    public void setAuto_id(String auto_id) {
        this.auto_id = auto_id;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getPagesize() {
        return pagesize;
    }

    public void setPagesize(String pagesize) {
        this.pagesize = pagesize;
    }

    public String getInfoid() {
        return infoid;
    }

    public void setInfoid(String infoid) {
        this.infoid = infoid;
    }

    public String getImage_state() {
        return image_state;
    }

    public void setImage_state(String image_state) {
        this.image_state = image_state;
    }

    public String getSub_channel_id() {
        return sub_channel_id;
    }

    public void setSub_channel_id(String sub_channel_id) {
        this.sub_channel_id = sub_channel_id;
    }

    public String getSub_channel_type() {
        return sub_channel_type;
    }

    public void setSub_channel_type(String sub_channel_type) {
        this.sub_channel_type = sub_channel_type;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * Has no getter; only getQQVideoAddrUrl reads the value.
     */
    public void setQingxidu(String qingxidu) {
        this.qingxidu = qingxidu;
    }

    public FilterBean getFilterBean() {
        return filterBean;
    }

    /**
     * A primitive float, so it reads 0 until set.
     */
    public float getScal() {
        return scal;
    }

    public void setScal(float scal) {
        this.scal = scal;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getPage_no() {
        return page_no;
    }

    public void setPage_no(String page_no) {
        this.page_no = page_no;
    }
}
