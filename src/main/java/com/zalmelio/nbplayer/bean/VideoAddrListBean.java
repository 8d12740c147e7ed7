/*
 * Holds one segment of a video address. It has a direct playUrl when one is given, or else the
 * segment number idx and the key vkey, which VideoAddrBean.nextUrl combines into a URL. It also
 * holds the segment's size cs and other text fields.
 */
package com.zalmelio.nbplayer.bean;

/** 视频分段地址 */
public class VideoAddrListBean {
    private String cd;
    private String cmd5;
    private String keyid;
    private String vkey;
    private String playUrl;
    private long cs;
    private int idx;

    /** 分段文件大小 */
    public long getFileSize() {
        return cs;
    }

    public String getCd() {
        return cd;
    }

    public void setCd(String cd) {
        this.cd = cd;
    }

    public String getCmd5() {
        return cmd5;
    }

    public void setCmd5(String cmd5) {
        this.cmd5 = cmd5;
    }

    public String getKeyid() {
        return keyid;
    }

    public void setKeyid(String keyid) {
        this.keyid = keyid;
    }

    public String getVkey() {
        return vkey;
    }

    public void setVkey(String vkey) {
        this.vkey = vkey;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public long getCs() {
        return cs;
    }

    public void setCs(long cs) {
        this.cs = cs;
    }

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }
}
