/*
 * Holds three stream address strings that are empty until set, and builds variants of each with
 * start and end query parameters appended.
 */
package com.tv.nbplayer.bean;

import java.io.Serializable;

public class LiveAndroidAddrBean implements Serializable {

    private static final long serialVersionUID = 1642184131L;

    private String hls_url = "";
    private String hds_url = "";
    private String flv_url = "";

    public void setHls_url(String url) {
        hls_url = url;
    }

    public void setHds_url(String url) {
        hds_url = url;
    }

    public void setFlv_url(String url) {
        flv_url = url;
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
     * Joins the pair with "&", so the stored url needs an existing query string. For example,
     * "a?id=1" with 10 and 20 gives "a?id=1&start=10&end=20", and an unset url gives
     * "&start=10&end=20".
     */
    public String getHls_url(int _start, int _end) {
        String qUrl = hls_url + "&start=" + _start + "&end=" + _end;
        return qUrl;
    }

    public String getHds_url(int _start, int _end) {
        String qUrl = hds_url + "&start=" + _start + "&end=" + _end;
        return qUrl;
    }

    public String getFlv_url(int _start, int _end) {
        String qUrl = flv_url + "&start=" + _start + "&end=" + _end;
        return qUrl;
    }

}
