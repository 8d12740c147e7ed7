/*
 * Holds a recommended app's download link, description, icon link, name, package name and an
 * installed flag. It is Serializable with a fixed serialVersionUID of 1, which lets the whole bean
 * travel as a broadcast extra. Adding fields keeps earlier serialized copies readable, with the
 * new fields left at their defaults.
 */
package com.zalmelio.nbplayer.bean;

import java.io.Serializable;

/** 推荐应用: 下载地址、简介、图标、名称、包名, 以及本机是否已安装 */
public class TuijianBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String apkurl;
    private String description;
    private String iconurl;
    private String name;
    private String packagename;
    /**
     * False until set; TuijianAdapter reads it on bind and again on click to choose between
     * opening and downloading.
     */
    private boolean have;

    public String getApkurl() {
        return apkurl;
    }

    public void setApkurl(String apkurl) {
        this.apkurl = apkurl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public boolean isHave() {
        return have;
    }

    public void setHave(boolean have) {
        this.have = have;
    }
}
