/*
 * Collects search criteria, each with a default value, and formats them into search request URLs
 * for two different hosts. The start/end constructor serves the index-style paging read by
 * getSearchUrl, getSearchJPUrl and getSearchZHUrl. The page constructor sets the page value, which
 * only getYoukuZhongheSearchUrl reads. Fields are read when a URL is built, so setters must run
 * before that call.
 */
package com.zalmelio.nbplayer.bean;

import com.zalmelio.nbplayer.PlayerApp;
import com.zalmelio.nbplayer.data.IData;
import com.zalmelio.nbplayer.utils.ADControl;
import com.zalmelio.nbplayer.utils.Logger;
import com.zalmelio.nbplayer.utils.TextUtil;

import java.io.Serializable;
import java.net.URLEncoder;

/**
 * 视频的搜索条件
 */
public class SearchParam implements Serializable, IData {

	private static final long serialVersionUID = 1050_2443;

	private String comment = "0";// 这个是搜索点评：0是查看点评，1是查看简介
	private String stype = "0";
	private String plat = "1";// 来源
	private String otype = "json";// 数据格式
	private String query = "";// 搜索词
	private String pver = "0";
	private String tabid = "0";// 选项卡id
	private String sort = "0";// 排序
	private String cur = "0";
	private String num = "18";// 一页 上多少条数据
	private int start = 0;// 开始数据
	private int end = 0;// 结束数据
	private String stag = "hotkey";// 搜索方式
	/**
	 * Passed through TextUtil.changeString before it is placed in each request URL.
	 */
	private String preqid = "lMkwfdH7iR1CruJwj-6kP-Tz-8oumyP-hRwAmbLLqLuIQ1FBrH14lg";
	private String pltimefilter = "0";// 平台过滤
	private String pubtime = "0";// 上传时间
	private String filter = "20";
	/**
	 * Empty by default; read only as the pg parameter of getYoukuZhongheSearchUrl.
	 */
	private String page = "";//优酷使用分页参数

	public SearchParam() {

	}

	/**
	 * 
	 * @param query
	 *            搜索内容
	 * @param start
	 *            搜索开始位置
	 * @param end
	 *            搜索结束位置
	 * @param comment
	 *            0是查看点评，1是查看简介
	 */
	public SearchParam(String query, int start, int end, String comment) {
		this.query = query;
		this.start = start;
		this.end = end;
		this.comment = comment;
	}

	/**
	 * 
	 * @param query
	 *            搜索内容
	 * @param page
	 *            优酷搜索的页码
	 * @param comment
	 *            0是查看点评，1是查看简介
	 */
	public SearchParam(String query, String page, String comment) {
		this.query = query;
		this.page = page;
		this.comment = comment;
	}
	
	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}
	
	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getStype() {
		return stype;
	}

	public void setStype(String stype) {
		this.stype = stype;
	}

	public String getPlat() {
		return plat;
	}

	public void setPlat(String plat) {
		this.plat = plat;
	}

	public String getOtype() {
		return otype;
	}

	public void setOtype(String otype) {
		this.otype = otype;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public String getPver() {
		return pver;
	}

	public void setPver(String pver) {
		this.pver = pver;
	}

	public String getTabid() {
		return tabid;
	}

	public void setTabid(String tabid) {
		this.tabid = tabid;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getCur() {
		return cur;
	}

	public void setCur(String cur) {
		this.cur = cur;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public String getStag() {
		return stag;
	}

	public void setStag(String stag) {
		this.stag = stag;
	}

	public String getPreqid() {
		return preqid;
	}

	public void setPreqid(String preqid) {
		this.preqid = preqid;
	}

	public String getPltimefilter() {
		return pltimefilter;
	}

	public void setPltimefilter(String pltimefilter) {
		this.pltimefilter = pltimefilter;
	}

	public String getPubtime() {
		return pubtime;
	}

	public void setPubtime(String pubtime) {
		this.pubtime = pubtime;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public String getSearchUrl() {
		String re = "";
		// Only query is URL-encoded here; the other values go in as stored. otype is written as
		// the literal json in all three builders, so setOtype changes none of these URLs. A null
		// query makes URLEncoder.encode throw.
		re += "comment=" + comment + "&stype=" + stype + "&plat=" + plat + "&otype=json&query="
				+ URLEncoder.encode(query) + "&pver=" + pver + "&tabid=" + tabid + "&sort=" + sort + "&cur=" + cur
				+ "&num=" + num + "&start=" + start + "&end=" + end + "&stag=" + stag + "&preqid="
				+ TextUtil.changeString(preqid) + "&pltimefilter=" + pltimefilter + "&pubtime=" + pubtime + "&filter="
				+ filter + "&callback=f";

		re = "http://s.video.qq.com/srh_portal?" + re;
		Logger.debug("SearchUrl:" + re);
		return re;
	}

	public String getSearchJPUrl() {
		String re = "";
		// comment is fixed to 1 whatever the field holds, and query goes in unencoded, so a null
		// query appears as the text "null".
		re += "comment=1" + "&stype=" + stype + "&plat=" + plat + "&otype=json&query=" + (query)
				+ "&pver=" + pver + "&tabid=" + tabid + "&sort=" + sort + "&cur=" + cur + "&num=" + num + "&start="
				+ start + "&end=" + end + "&stag=" + stag + "&preqid=" + TextUtil.changeString(preqid)
				+ "&pltimefilter=" + pltimefilter + "&pubtime=" + pubtime + "&filter=" + filter + "&callback=f";
		// The whole URL is encoded, so the caller gets an escaped string, with ":" as %3A, "/" as
		// %2F and "&" as %26, rather than an address to fetch directly.
		return URLEncoder.encode("http://s.video.qq.com/srh_portal?" + re);
	}

	public String getSearchZHUrl() {
		String re = "";
		// Same as getSearchJPUrl except that comment is fixed to 0; the result is likewise fully
		// encoded.
		re += "comment=0" + "&stype=" + stype + "&plat=" + plat + "&otype=json&query=" + (query) + "&pver="
				+ pver + "&tabid=" + tabid + "&sort=" + sort + "&cur=" + cur + "&num=" + num + "&start=" + start
				+ "&end=" + end + "&stag=" + stag + "&preqid=" + TextUtil.changeString(preqid) + "&pltimefilter="
				+ pltimefilter + "&pubtime=" + pubtime + "&filter=" + filter + "&callback=f";
		return URLEncoder.encode("http://s.video.qq.com/srh_portal?" + re);
	}

	public String getYoukuJingpinSearchUrl(){
		// Fills the placeholders in order: the encoded query, ADControl's pid, a
		// changeString-transformed constant, then PlayerApp's mac, imei, name and model. Only
		// query is URL-encoded.
		return String.format("http://search.api.3g.youku.com/layout/android/v4/search/direct_all/%s?pid=%s&guid=%s&mac=%s&imei=%s&ver=4.3.1&e=md5&network=WIFI&format=&brand=%s&btype=%s&kref=???&area_code=1",
				URLEncoder.encode(query),ADControl.getYoukuPid(),TextUtil.changeString("5a4adc0081308421058990f0d6f5f61c"),PlayerApp.getMac(),PlayerApp.getImei(),PlayerApp.getName(),PlayerApp.getModel());
	}
	
	public String getYoukuZhongheSearchUrl(){
		// Takes the same values as the previous method plus page as pg, so with the default empty
		// page, pg is sent blank.
		return String.format("http://search.api.3g.youku.com/videos/search/%s?pid=%s&guid=%s&mac=%s&imei=%s&ver=4.3.1&e=md5&&network=WIFI&format=&cid=&seconds=0&seconds_end=0&ob=0&brand=%s&btype=%s&pg=%s&kref=???",
				URLEncoder.encode(query),ADControl.getYoukuPid(),TextUtil.changeString("5a4adc0081308421058990f0d6f5f61c"),PlayerApp.getMac(),PlayerApp.getImei(),PlayerApp.getName(),PlayerApp.getModel(),page);
	}
	
}
