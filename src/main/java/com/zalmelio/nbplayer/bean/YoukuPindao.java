/*
 * Holds one channel entry, its cid and title, as YoukuParsing.getYoukuPindaos copies them from
 * each results element.
 */
package com.zalmelio.nbplayer.bean;

/** 优酷频道 */
public class YoukuPindao {
    private String cid;
    private String title;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
