/*
 * Holds one download record as an ORMLite table row, keyed by a generated id and kept unique by
 * its trimmed vid. Each constructor fills only the fields it takes and leaves the rest at their
 * field defaults. The getters and setters read and write single columns, so a row is saved with
 * whatever values were set before it is persisted.
 */
package com.zalmelio.nbplayer.bean;

import com.zalmelio.nbplayer.data.IData;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class DownloadInfo implements Serializable, IData {

    private static final long serialVersionUID = 1540641L;
    /**
     * Status values for the status column; each is a different single bit, and a new object starts
     * at DOWN until setStatus changes it.
     */
    public static final int WAIT = 0x0002;
    public static final int DOWN = 0x0004;
    public static final int STOP = 0x0008;
    public static final int OVER = 0x0010;
    public static final int ERROR = 0x0020;
    public static final int REMOVE = 0x0040;

    /**
     * Assigned by ORMLite when the row is created, so it stays 0 on objects that have not been
     * inserted.
     */
    @DatabaseField(generatedId = true)
    private int _id = 0;
    /**
     * Unique column, so a second row with the same vid is rejected by the database; every path
     * that sets it trims whitespace first, so " abc" and "abc" collide.
     */
    @DatabaseField(unique = true)
    private String vid = "";
    @DatabaseField
    private String name = "";
    @DatabaseField
    private int status = DOWN;
    @DatabaseField
    private String dir = "";
    /**
     * ORMLite uses each field name as its column name by default, so renaming a field such as
     * currenLoad changes which column it is stored in.
     */
    @DatabaseField
    private int currenLoad = 0;
    @DatabaseField
    private long fileSize = 0;
    @DatabaseField
    private String td = "";
    @DatabaseField
    private String times = "";
    @DatabaseField
    private String imageUrl = "";
    @DatabaseField
    private String creatTime = "";

    @DatabaseField
    private boolean isOurDown = false;

    @DatabaseField
    private String platform = "";

    public DownloadInfo() {
        super();
    }

    public DownloadInfo(String vid, String name) {
        super();
        // trim() throws NullPointerException on a null vid, so callers must pass a non-null id
        // here and in setVid.
        this.vid = vid.trim();
        this.name = name;
    }

    public DownloadInfo(String vid, String name, String dir, long filesize, String td, String times, String imageUrl,
                        String creatTime) {
        super();
        this.vid = vid.trim();
        this.name = name;
        this.dir = dir;
        this.fileSize = filesize;
        this.td = td;
        this.times = times;
        this.creatTime = creatTime;
        this.imageUrl = imageUrl.startsWith("media://") ? imageUrl : "media://" + imageUrl;
    }

    public DownloadInfo(String vid, String name, String imageUrl, String platform) {
        super();
        this.vid = vid.trim();
        this.name = name;
        // Unlike the longer constructor, this one stores the image url as given, with no prefix
        // added.
        this.imageUrl = imageUrl;
        this.platform = platform;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public boolean isOurDown() {
        return isOurDown;
    }

    public void setOurDown(boolean isOurDown) {
        this.isOurDown = isOurDown;
    }

    public String getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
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

    public void setVid(String vid) {
        this.vid = vid.trim();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public int getCurrenLoad() {
        return currenLoad;
    }

    public void setCurrenLoad(int currenLoad) {
        this.currenLoad = currenLoad;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getTd() {
        return td;
    }

    public void setTd(String td) {
        this.td = td;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

}
