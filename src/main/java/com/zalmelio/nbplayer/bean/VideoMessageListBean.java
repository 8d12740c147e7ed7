/*
 * Serializable data holder in which four string fields and one int default to empty or zero and a
 * boolean flag defaults to false, all read and written through unchecked accessors.
 */
package com.zalmelio.nbplayer.bean;

import java.io.Serializable;

public class VideoMessageListBean implements Serializable {

    private static final long serialVersionUID = 37147873l;
    private String episode = "";
    private String secondtitle = "";
    private String title = "";
    private int trailer = 0;
    private String vid = "";
    /**
     * The accessors isShowWeb/setShowWeb describe a property named showWeb, while the field itself
     * is named isShowWeb, so mappings by field name and mappings by accessor see different names.
     */
    private boolean isShowWeb = false;

    public boolean isShowWeb() {
        return isShowWeb;
    }

    public void setShowWeb(boolean showWeb) {
        isShowWeb = showWeb;
    }

    public String getEpisode() {
        return episode;
    }

    public void setEpisode(String episode) {
        this.episode = episode;
    }

    public String getSecondtitle() {
        return secondtitle;
    }

    public void setSecondtitle(String secondtitle) {
        this.secondtitle = secondtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTrailer() {
        return trailer;
    }

    public void setTrailer(int trailer) {
        this.trailer = trailer;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }
}
