/*
 * Maps a separate ORMLite table with the same columns, defaults and constructor rules as the
 * favourites record. Each row is keyed by a generated int _id and identified by a unique, non-null
 * vid. Playback fields (playTime, allTime, progress, time) and filePath are filled only through
 * setters after construction. Scale and thumbnail values are kept in two sets, one for the cid and
 * one for the vid.
 */
package com.tv.nbplayer.bean;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.zalmelio.nbplayer.data.IData;
import com.tv.nbplayer.downloadAPK.download.ADBean;

import java.io.Serializable;

@DatabaseTable
public class HistoryBean extends ADBean implements Serializable, IData {
    private static final long serialVersionUID = 654813201L;

    /**
     * Written back by ORMLite on insert; it is 0 for a bean that has not been stored yet.
     */
    @DatabaseField(generatedId = true)
    private int _id = 0;

    /**
     * Uniqueness means a row per vid. Storing the same vid again through create fails, so callers
     * that revisit a vid must update the existing row instead.
     */
    @DatabaseField(canBeNull = false, unique = true)
    private String vid = "";

    @DatabaseField
    private String cid = "";

    @DatabaseField
    private String playTime = "";

    @DatabaseField
    private String allTime = "";

    /**
     * An int with no range check; it is stored exactly as passed to setProgress.
     */
    @DatabaseField
    private int progress = 0;

    @DatabaseField
    private String name = "";

    /**
     * Defaults to 0 and changes only through setTime; this class fixes no unit for it.
     */
    @DatabaseField()
    private long time = 0;

    @DatabaseField()
    private String type = "";

    @DatabaseField()
    private String platform = "";

    @DatabaseField
    private String filePath = "";

    @DatabaseField
    private String name_cid = "";

    @DatabaseField
    private int index = 0;

    // 缩放比例
    @DatabaseField
    private float cid_scal_small = 1.2f;
    // 缩放比例
    @DatabaseField
    private float cid_scal_big = 1.2f;
    // 缩略图
    @DatabaseField
    private String cid_thumbnail = "";
    // 缩略图
    @DatabaseField
    private String cid_bigThumbnail = "";

    // 缩放比例
    @DatabaseField
    private float vid_scal_small = 1.2f;
    // 缩放比例
    @DatabaseField
    private float vid_scal_big = 1.2f;
    // 缩略图
    @DatabaseField
    private String vid_thumbnail = "";
    // 缩略图
    @DatabaseField
    private String vid_bigThumbnail = "";

    /**
     * Required by ORMLite to build rows returned from queries. Every field then holds its declared
     * default, such as "" for text and 1.2f for the scales.
     */
    public HistoryBean() {
        super();
    }

    /**
     * Strings that pass through the empty check are never null after construction. The platform
     * and the thumbnail arguments may still be null.
     */
    public HistoryBean(int index, String vid, String cid, String name,
            String name_cid, String type, String platform,
            float cid_scal_small, float cid_scal_big, String cid_thumbnail, String cid_bigThumbnail,
            float vid_scal_small, float vid_scal_big, String vid_thumbnail, String vid_bigThumbnail) {
        this.index = index;
        // vid 为空时给予一个默认值
        if (TextUtils.isEmpty(vid)) {
            // Both null and "" fall back to this one text. Two beans built with an empty vid
            // therefore share a vid, and the second insert breaks the unique rule.
            vid = "Defualt vid";
        }
        this.vid = vid;

        // For example, passing null for name stores "", while "abc" is kept unchanged.
        this.cid = TextUtils.isEmpty(cid) ? "" : cid;
        this.name = TextUtils.isEmpty(name) ? "" : name;
        this.name_cid = TextUtils.isEmpty(name_cid) ? "" : name_cid;
        this.type = TextUtils.isEmpty(type) ? "" : type;
        // Copied without the empty check the lines above use.
        this.platform = platform;

        // Scales are taken as given; 0 or negative values are not rejected.
        this.cid_scal_small = cid_scal_small;
        this.cid_scal_big = cid_scal_big;
        this.cid_thumbnail = cid_thumbnail;
        this.cid_bigThumbnail = cid_bigThumbnail;
        this.vid_scal_small = vid_scal_small;
        this.vid_scal_big = vid_scal_big;
        this.vid_thumbnail = vid_thumbnail;
        this.vid_bigThumbnail = vid_bigThumbnail;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getVid() {
        return vid;
    }

    /**
     * Changing vid after insert moves the unique key, and an update is refused if another row
     * already has that vid.
     */
    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getPlayTime() {
        return playTime;
    }

    public void setPlayTime(String playTime) {
        this.playTime = playTime;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getAllTime() {
        return allTime;
    }

    public void setAllTime(String allTime) {
        this.allTime = allTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }


    public String getName_cid() {
        return name_cid;
    }

    public void setName_cid(String name_cid) {
        this.name_cid = name_cid;
    }


    public float getCid_scal_small() {
        return cid_scal_small;
    }

    public void setCid_scal_small(float cid_scal_small) {
        this.cid_scal_small = cid_scal_small;
    }

    public float getCid_scal_big() {
        return cid_scal_big;
    }

    public void setCid_scal_big(float cid_scal_big) {
        this.cid_scal_big = cid_scal_big;
    }

    public String getCid_bigThumbnail() {
        return cid_bigThumbnail;
    }

    public void setCid_bigThumbnail(String cid_bigThumbnail) {
        this.cid_bigThumbnail = cid_bigThumbnail;
    }

    public String getCid_thumbnail() {
        return cid_thumbnail;
    }

    public void setCid_thumbnail(String cid_thumbnail) {
        this.cid_thumbnail = cid_thumbnail;
    }

    public float getVid_scal_small() {
        return vid_scal_small;
    }

    public void setVid_scal_small(float vid_scal_small) {
        this.vid_scal_small = vid_scal_small;
    }

    public float getVid_scal_big() {
        return vid_scal_big;
    }

    public void setVid_scal_big(float vid_scal_big) {
        this.vid_scal_big = vid_scal_big;
    }

    public String getVid_thumbnail() {
        return vid_thumbnail;
    }

    public void setVid_thumbnail(String vid_thumbnail) {
        this.vid_thumbnail = vid_thumbnail;
    }

    public String getVid_bigThumbnail() {
        return vid_bigThumbnail;
    }

    public void setVid_bigThumbnail(String vid_bigThumbnail) {
        this.vid_bigThumbnail = vid_bigThumbnail;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Not part of any key and not bounds-checked.
     */
    public void setIndex(int index) {
        this.index = index;
    }

}
