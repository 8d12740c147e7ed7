/*
 * Holds one radio channel or program entry and builds its stream addresses from its fields. Every
 * String field starts as "" rather than null. An unset field therefore produces a URL with an
 * empty part instead of the text "null".
 */
package com.tv.nbplayer.bean;

import java.io.Serializable;

/** 电台或电台的一个节目: 直播地址由电台 id 得出, 回播地址由播出日期和起止时间得出(蜻蜓FM) */
public class FMNodesBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String channelId = "";
    private String name = "";
    private String title = "";
    private String playDate = "";
    private String start_time = "";
    private String end_time = "";
    private String duration = "";
    private String dayofweek = "";

    /**
     * The live address depends only on channelId and always ends in the 64k mp3 path.
     */
    public String getLiveUrl() {
        return "http://lhttp.qingting.fm/live/" + channelId + "/64k.mp3";
    }

    /** 回播: 按日期(yyyyMMdd)和起止时间(HH:mm:ss)的节目录音 */
    public String getReplayUrl() {
        // Colons are removed, so a start of "08:00:00" and an end of "09:30:00" produce a file
        // name ending "_080000_093000_24_0.aac". playDate is inserted exactly as set.
        String start = start_time.replace(":", "");
        String end = end_time.replace(":", "");
        return "http://lcache.qingting.fm/cache/" + playDate + "/" + channelId + "/" + channelId + "_" + playDate + "_"
                + start + "_" + end + "_24_0.aac";
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPlayDate(String playDate) {
        this.playDate = playDate;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setDayofweek(String dayofweek) {
        this.dayofweek = dayofweek;
    }
}
