/*
 * Describes a promoted app: its text, images, download location and package identity.
 * DownLoaderAPK uses ad_apkurl as the download source and ad_packagename both to name the saved
 * apk and to refuse a second download of the same package while one runs. VideoListAdapter treats
 * a bean as a promotion when ad_platform is "ad". Every field defaults to null, 0 or false until
 * set.
 */
package com.tv.nbplayer.downloadAPK.download;

import java.io.Serializable;

/** 自家广告(selfad.json 的一项); 列表里的下载、收藏、历史等条目也继承它, 以便与广告混排 */
public class ADBean implements Serializable {
    private String ad_name;
    private String ad_description;
    private String ad_iconurl;
    private float ad_iconscal;
    private String ad_thumbnail;
    private float ad_thumbnailscal;
    private String ad_banner;
    private String ad_kp;
    /**
     * DownLoaderAPK fetches this URL. A null or malformed value makes the download fail, and a
     * failure toast is shown.
     */
    private String ad_apkurl;
    /**
     * Used as the duplicate-download key and as the file name "<package>.apk". Two beans with the
     * same package share one file and one download slot.
     */
    private String ad_packagename;
    private boolean ad_isConfirm;
    private int ad_type;
    private int ad_versioncode;
    /**
     * The only value checked in the shown code is "ad", which marks the entry as a promotion
     * rather than a program.
     */
    private String ad_platform;

    public String getAd_name() {
        return ad_name;
    }

    public void setAd_name(String ad_name) {
        this.ad_name = ad_name;
    }

    public String getAd_description() {
        return ad_description;
    }

    public void setAd_description(String ad_description) {
        this.ad_description = ad_description;
    }

    public String getAd_iconurl() {
        return ad_iconurl;
    }

    public void setAd_iconurl(String ad_iconurl) {
        this.ad_iconurl = ad_iconurl;
    }

    public float getAd_iconscal() {
        return ad_iconscal;
    }

    public void setAd_iconscal(float ad_iconscal) {
        this.ad_iconscal = ad_iconscal;
    }

    public String getAd_thumbnail() {
        return ad_thumbnail;
    }

    public void setAd_thumbnail(String ad_thumbnail) {
        this.ad_thumbnail = ad_thumbnail;
    }

    public float getAd_thumbnailscal() {
        return ad_thumbnailscal;
    }

    public void setAd_thumbnailscal(float ad_thumbnailscal) {
        this.ad_thumbnailscal = ad_thumbnailscal;
    }

    public String getAd_banner() {
        return ad_banner;
    }

    public void setAd_banner(String ad_banner) {
        this.ad_banner = ad_banner;
    }

    public String getAd_kp() {
        return ad_kp;
    }

    public void setAd_kp(String ad_kp) {
        this.ad_kp = ad_kp;
    }

    public String getAd_apkurl() {
        return ad_apkurl;
    }

    public void setAd_apkurl(String ad_apkurl) {
        this.ad_apkurl = ad_apkurl;
    }

    public String getAd_packagename() {
        return ad_packagename;
    }

    public void setAd_packagename(String ad_packagename) {
        this.ad_packagename = ad_packagename;
    }

    public boolean isAd_isConfirm() {
        return ad_isConfirm;
    }

    public void setAd_isConfirm(boolean ad_isConfirm) {
        this.ad_isConfirm = ad_isConfirm;
    }

    public int getAd_type() {
        return ad_type;
    }

    public void setAd_type(int ad_type) {
        this.ad_type = ad_type;
    }

    public int getAd_versioncode() {
        return ad_versioncode;
    }

    public void setAd_versioncode(int ad_versioncode) {
        this.ad_versioncode = ad_versioncode;
    }

    public String getAd_platform() {
        return ad_platform;
    }

    public void setAd_platform(String ad_platform) {
        this.ad_platform = ad_platform;
    }
}
