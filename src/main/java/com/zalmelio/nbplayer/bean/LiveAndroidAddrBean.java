/*
 * Carries three live-stream addresses and builds a time-ranged variant of each by appending start
 * and end parameters to the stored address.
 */
package com.zalmelio.nbplayer.bean;

import java.io.Serializable;

/**
 * 央视网的三种安卓直播流地址
 */
public class LiveAndroidAddrBean implements Serializable {

	private static final long serialVersionUID = 16421_84131;

	private String hls_url = "";// hls 直播流地址
	private String hds_url = "";// hds 直播流地址
	private String flv_url = "";// flv 直播流地址

	public void setHls_url(String hls_url) {
		this.hls_url = hls_url;
	}

	public void setHds_url(String hds_url) {
		this.hds_url = hds_url;
	}

	public void setFlv_url(String flv_url) {
		this.flv_url = flv_url;
	}

	public String getHls_url() {
		return hls_url;
	}

	public String getHds_url() {
		return hds_url;
	}

	public String getFlv_url() {
		return flv_url;
	}

	/**
	 * Always joins with "&", so the stored url must already contain a query string; for example,
	 * "u?a=1" with 10 and 20 gives "u?a=1&start=10&end=20". The hds and flv variants below work
	 * the same way.
	 */
	public String getHls_url(int startTime,int endTime) {
		return hls_url + "&start=" + startTime + "&end=" + endTime;
	}

	public String getHds_url(int startTime,int endTime) {
		return hds_url + "&start=" + startTime + "&end=" + endTime;
	}

	public String getFlv_url(int startTime,int endTime) {
		return flv_url + "&start=" + startTime + "&end=" + endTime;
	}

}
