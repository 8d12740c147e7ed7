/*
 * Holds a channel id, a time and a p2pUrl, and turns them into request URLs for live-address and
 * program-info lookups.
 */
package com.zalmelio.nbplayer.bean;

import android.text.TextUtils;

import com.zalmelio.nbplayer.data.IData;

import java.io.Serializable;

/**
 * 查询直播需要的参数集合
 */
public class QueryLiveParam implements Serializable,IData {
	private static final long serialVersionUID = 12_31654_30;
	private String channelId = "";
	private String p2pUrl = "";
	private String time = "0";

	public QueryLiveParam() {

	}

	public QueryLiveParam(String p2pUrl) {
		this.p2pUrl = p2pUrl;
	}

	public QueryLiveParam(String channelId, String time) {
		this.channelId = channelId;
		this.time = time;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getP2pUrl() {
		return p2pUrl;
	}

	public void setP2pUrl(String p2pUrl) {
		this.p2pUrl = p2pUrl;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Like the two URL getters below, this returns "" when its key field is null or empty. Values
	 * are inserted without URL encoding, so they must already be URL-safe.
	 */
	public String getIphoneLiveUrl() {
		return TextUtils.isEmpty(p2pUrl) ? "" : "http://vdn.apps.cntv.cn/api/getLiveUrlCommonApi.do?channel=" + p2pUrl + "&type=iphone";
	}

	public String getAndroidLiveUrl() {
		return TextUtils.isEmpty(p2pUrl) ? "" : "http://vdn.live.cntv.cn/api2/live.do?client=androidapp&channel=" + p2pUrl;
	}

	/**
	 * time defaults to "0", so a channelId of "abc" with no time set gives "...c=abc&d=0".
	 */
	public String getLiveInfoUrl() {
		return TextUtils.isEmpty(channelId) ? ""
				: String.format("http://api.cntv.cn/epg/epginfo?serviceId=cbox&c=%s&d=%s", channelId, time);
	}
}
