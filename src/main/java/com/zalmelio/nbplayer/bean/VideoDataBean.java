/*
 * Holds one page of a video list response: page number, page size, total count, return code and
 * message, plus the items in cover. It is Serializable with a derived serialVersionUID, and
 * serializing it succeeds only if the cover list and its items are serializable too.
 */
package com.zalmelio.nbplayer.bean;

import java.io.Serializable;
import java.util.List;

/** 一页视频列表 */
public class VideoDataBean implements Serializable {
    private long costtime;
    private int pnum;
    private int psize;
    private int returncode;
    private String returnmsg;
    private int total;
    /**
     * Null until set, so an unset list and an empty page are different states.
     */
    private List<VideoDataListBean> cover;

    public long getCosttime() {
        return costtime;
    }

    public void setCosttime(long costtime) {
        this.costtime = costtime;
    }

    public int getPnum() {
        return pnum;
    }

    public void setPnum(int pnum) {
        this.pnum = pnum;
    }

    public int getPsize() {
        return psize;
    }

    public void setPsize(int psize) {
        this.psize = psize;
    }

    public int getReturncode() {
        return returncode;
    }

    public void setReturncode(int returncode) {
        this.returncode = returncode;
    }

    public String getReturnmsg() {
        return returnmsg;
    }

    public void setReturnmsg(String returnmsg) {
        this.returnmsg = returnmsg;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<VideoDataListBean> getCover() {
        return cover;
    }

    public void setCover(List<VideoDataListBean> cover) {
        this.cover = cover;
    }
}
