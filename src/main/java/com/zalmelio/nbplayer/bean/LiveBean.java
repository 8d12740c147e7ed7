/*
 * Holds one live channel's fields as plain strings, plus a refresh time as a long, with no logic
 * beyond getters and setters. Being Serializable, instances can travel in intent extras or be
 * saved. No serialVersionUID is declared, so Java derives one from the class shape, and adding or
 * removing fields stops earlier serialized copies from being read.
 */
package com.zalmelio.nbplayer.bean;

import java.io.Serializable;

/** 直播频道 */
public class LiveBean implements Serializable {
    private String channelImg;
    private String bigImgUrl;
    private String imgUrl;
    private String title;
    private String initial;
    private String channelId;
    private String p2pUrl;
    private String shareUrl;
    private String liveUrl;
    private String autoImg;
    /**
     * Kept as text, not as a boolean; nothing here parses it, so callers decide how its value is
     * compared.
     */
    private String isShow;
    private String newChannelImg;
    /**
     * Also a string, so sorting on it compares text unless a caller converts it first: as text,
     * "10" sorts before "9".
     */
    private String order;
    private String liveImage;
    private String liveContent;
    /**
     * The only numeric field; it stays 0 until set, and this class does not fix its unit.
     */
    private long refreshTime;

    public String getChannelImg() {
        return channelImg;
    }

    public void setChannelImg(String channelImg) {
        this.channelImg = channelImg;
    }

    public String getBigImgUrl() {
        return bigImgUrl;
    }

    public void setBigImgUrl(String bigImgUrl) {
        this.bigImgUrl = bigImgUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInitial() {
        return initial;
    }

    public void setInitial(String initial) {
        this.initial = initial;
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

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public String getAutoImg() {
        return autoImg;
    }

    public void setAutoImg(String autoImg) {
        this.autoImg = autoImg;
    }

    public String getIsShow() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public String getNewChannelImg() {
        return newChannelImg;
    }

    public void setNewChannelImg(String newChannelImg) {
        this.newChannelImg = newChannelImg;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getLiveImage() {
        return liveImage;
    }

    public void setLiveImage(String liveImage) {
        this.liveImage = liveImage;
    }

    public String getLiveContent() {
        return liveContent;
    }

    public void setLiveContent(String liveContent) {
        this.liveContent = liveContent;
    }

    public long getRefreshTime() {
        return refreshTime;
    }

    public void setRefreshTime(long refreshTime) {
        this.refreshTime = refreshTime;
    }
}
