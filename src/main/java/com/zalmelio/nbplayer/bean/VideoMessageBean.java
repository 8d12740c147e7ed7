/*
 * Holds an episode-list response: the videos plus total, a return code and message, and consttime,
 * each with a plain getter and setter.
 */
package com.zalmelio.nbplayer.bean;

import java.util.List;

/** 剧集列表 */
public class VideoMessageBean {
    private int consttime;
    private int returncode;
    /**
     * YoukuParsing.getVideoMessageBeans sets this to videos.size() only when the whole parse
     * succeeds, so after an error it stays 0.
     */
    private int total;
    private String returnmsg;
    /**
     * YoukuParsing always sets this to a list, which after an error holds just the items parsed
     * before the failure.
     */
    private List<VideoMessageListBean> videos;

    public int getConsttime() {
        return consttime;
    }

    public void setConsttime(int consttime) {
        this.consttime = consttime;
    }

    public int getReturncode() {
        return returncode;
    }

    public void setReturncode(int returncode) {
        this.returncode = returncode;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getReturnmsg() {
        return returnmsg;
    }

    public void setReturnmsg(String returnmsg) {
        this.returnmsg = returnmsg;
    }

    public List<VideoMessageListBean> getVideos() {
        return videos;
    }

    public void setVideos(List<VideoMessageListBean> videos) {
        this.videos = videos;
    }
}
