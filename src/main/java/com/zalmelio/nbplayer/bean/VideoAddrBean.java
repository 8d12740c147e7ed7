/*
 * Holds a resolved video's metadata and its segment list, and works as a one-pass iterator over
 * those segments. Callers call init to rewind and may call setLine to pick a server, then loop
 * while hasNext and call nextUrl, which advances index each time. A segment with its own playUrl
 * is returned as it is. Otherwise the URL is built from a server in urlList, the file name fn with
 * the segment number inserted, and the segment's vkey.
 */
package com.zalmelio.nbplayer.bean;

import java.util.List;

/** 视频地址: 分段列表与取地址的迭代 */
public class VideoAddrBean {
    private String vid;
    private String ti;
    private String td;
    private String fn;
    private String fvkey;
    private String lnk;
    private int level;
    private int sp;
    private int st;
    private int type;
    private int vh;
    private int vw;
    private int videotype;
    private long fs;
    private List<String> urlList;
    private List<VideoAddrListBean> videoAddrListBeans;

    /**
     * Position of the next segment; it starts at 0 and only init resets it, so a second pass needs
     * init first.
     */
    private int index;
    /** 线路: 取 urlList 中的第几个服务器 */
    private int line;

    /** 从第一段开始取地址 */
    public void init() {
        index = 0;
    }

    public void setLine(int line) {
        this.line = line;
    }

    public boolean hasNext() {
        // False when the segment list was never set, so a loop on hasNext does nothing instead of
        // failing.
        return videoAddrListBeans != null && index < videoAddrListBeans.size();
    }

    /** 下一段的地址: 有直接地址用直接地址, 否则由服务器地址、文件名、段号和vkey拼出(腾讯) */
    public String nextUrl() {
        // Call only when hasNext is true, since get throws past the end; the post-increment moves
        // index to the next segment before the URL is built.
        VideoAddrListBean item = videoAddrListBeans.get(index++);
        if (item.getPlayUrl() != null && item.getPlayUrl().length() > 0) {
            return item.getPlayUrl();
        }
        // With no servers the host is empty, and the result is just the file name and the key.
        String host = urlList == null || urlList.isEmpty() ? "" : urlList.get(line % urlList.size());
        String name = fn == null ? "" : fn;
        int dot = name.lastIndexOf('.');
        // dot > 0 skips names with no dot or only a leading dot. For example, fn "abc.mp4" with
        // idx 3 becomes "abc.3.mp4", and the result is host + "abc.3.mp4?vkey=" + vkey.
        if (dot > 0) {
            name = name.substring(0, dot) + "." + item.getIdx() + name.substring(dot);
        }
        return host + name + "?vkey=" + item.getVkey();
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getTi() {
        return ti;
    }

    public void setTi(String ti) {
        this.ti = ti;
    }

    public String getTd() {
        return td;
    }

    public void setTd(String td) {
        this.td = td;
    }

    public String getFn() {
        return fn;
    }

    public void setFn(String fn) {
        this.fn = fn;
    }

    public String getFvkey() {
        return fvkey;
    }

    public void setFvkey(String fvkey) {
        this.fvkey = fvkey;
    }

    public String getLnk() {
        return lnk;
    }

    public void setLnk(String lnk) {
        this.lnk = lnk;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getSp() {
        return sp;
    }

    public void setSp(int sp) {
        this.sp = sp;
    }

    public int getSt() {
        return st;
    }

    public void setSt(int st) {
        this.st = st;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVh() {
        return vh;
    }

    public void setVh(int vh) {
        this.vh = vh;
    }

    public int getVw() {
        return vw;
    }

    public void setVw(int vw) {
        this.vw = vw;
    }

    public int getVideotype() {
        return videotype;
    }

    public void setVideotype(int videotype) {
        this.videotype = videotype;
    }

    public long getFs() {
        return fs;
    }

    public void setFs(long fs) {
        this.fs = fs;
    }

    public List<String> getUrlList() {
        return urlList;
    }

    public void setUrlList(List<String> urlList) {
        this.urlList = urlList;
    }

    public List<VideoAddrListBean> getVideoAddrListBeans() {
        return videoAddrListBeans;
    }

    public void setVideoAddrListBeans(List<VideoAddrListBean> videoAddrListBeans) {
        this.videoAddrListBeans = videoAddrListBeans;
    }
}
