/*
 * Plain holder for one item of the online video list. It extends ADBean, so programs and
 * promotions share one type and can sit in one list. The inherited ad fields and the program
 * fields here are independent; VideoListAdapter checks ad_platform for "ad" to decide which set to
 * show. Episode counts, completion and dates are kept as strings, exactly as they were set.
 */
package com.tv.nbplayer.bean;

import com.tv.nbplayer.downloadAPK.download.ADBean;

/** 在线视频列表中的一项(节目), 也可是混入列表的自家广告(ad_platform="ad") */
public class VideoDataListBean extends ADBean {
    /**
     * vid and cid locate an episode's web page in VideoListAdapter. The Youku and Leshi templates
     * use vid alone, and the others use both cid and vid.
     */
    private String vid, cid, name, platform, bigThumbnail, thumbnail, category, completed, episode_count,
            episode_updated, compere, releaseDate;
    private int index;
    private float scal_big, scal_small;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlatform() {
        return platform;
    }

    /**
     * VideoListAdapter compares this with the IData platform constants. Any value other than the
     * Youku or Leshi constant, null included, is sent to the QQ template there.
     */
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getBigThumbnail() {
        return bigThumbnail;
    }

    public void setBigThumbnail(String bigThumbnail) {
        this.bigThumbnail = bigThumbnail;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCompleted() {
        return completed;
    }

    public void setCompleted(String completed) {
        this.completed = completed;
    }

    public String getEpisode_count() {
        return episode_count;
    }

    public void setEpisode_count(String episode_count) {
        this.episode_count = episode_count;
    }

    public String getEpisode_updated() {
        return episode_updated;
    }

    public void setEpisode_updated(String episode_updated) {
        this.episode_updated = episode_updated;
    }

    public String getCompere() {
        return compere;
    }

    public void setCompere(String compere) {
        this.compere = compere;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public float getScal_big() {
        return scal_big;
    }

    public void setScal_big(float scal_big) {
        this.scal_big = scal_big;
    }

    public float getScal_small() {
        return scal_small;
    }

    public void setScal_small(float scal_small) {
        this.scal_small = scal_small;
    }
}
