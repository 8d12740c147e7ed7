/*
 * Plain holder for one download address: an int fs, a primary url and a list urlbk, each reached
 * through its own getter and setter.
 */
package com.zalmelio.nbplayer.bean;

import java.util.List;

/** 下载地址 */
public class VideoDownLoadBean {
    private int fs;
    private String url;
    /**
     * Stays null until setVideoDownLoadBean-style callers set it; nothing here supplies an empty
     * list.
     */
    private List<String> urlbk;

    public int getFs() {
        return fs;
    }

    public void setFs(int fs) {
        this.fs = fs;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<String> getUrlbk() {
        return urlbk;
    }

    public void setUrlbk(List<String> urlbk) {
        this.urlbk = urlbk;
    }
}
