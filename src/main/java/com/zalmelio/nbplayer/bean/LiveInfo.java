/*
 * Holds one programme-guide entry for a channel: a title and a display time as text, plus start,
 * end, duration and a liveSt status as ints, with no logic beyond accessors. It is Serializable
 * with a derived serialVersionUID, so changing its fields stops earlier serialized copies from
 * being read.
 */
package com.zalmelio.nbplayer.bean;

import java.io.Serializable;

/** 直播节目单的一条 */
public class LiveInfo implements Serializable {
    private String channelId;
    private int liveSt;
    private String title;
    private String showTime;
    /**
     * The int fields default to 0 when never set, so an unfilled entry reads as starting and
     * ending at 0; nothing here relates startTime, endTime and duration to each other.
     */
    private int startTime;
    private int endTime;
    private int duration;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public int getLiveSt() {
        return liveSt;
    }

    public void setLiveSt(int liveSt) {
        this.liveSt = liveSt;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
