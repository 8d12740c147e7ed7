/*
 * Holds one video download record that ORMLite stores as a table row and that is also
 * Serializable, with the video and collection identifiers, a status code, progress, file size,
 * paths, and small and big thumbnails with scale factors. The status constants are distinct powers
 * of two from 2 to 64, and status starts at WAIT. Three constructors fill different subsets of
 * fields and leave the rest at their initial values. Sorting with compareTo orders records by
 * index.
 */
package com.tv.nbplayer.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.zalmelio.nbplayer.data.IData;
import com.tv.nbplayer.downloadAPK.download.ADBean;

import java.io.Serializable;

/**
 * 这个bean 用来保存下载信息
 * 
 */
@DatabaseTable
public class DownloadInfo extends ADBean implements Comparable<DownloadInfo>,
        Serializable, IData {
    /**
     * Fixed serial version so serialized instances stay readable; changing it makes earlier
     * serialized objects fail to deserialize.
     */
    private static final long serialVersionUID = 1540641L;
    // 预备下载
    public static final int WAIT = 2;
    // 正在下载
    public static final int DOWN = 4;
    // 暂停
    public static final int STOP = 8;
    // 完成
    public static final int OVER = 16;
    // 下载失败
    public static final int ERROR = 32;
    // 删除
    public static final int REMOVE = 64;
    // id
    @DatabaseField(generatedId = true)
    private int _id = 0;
    // vid
    @DatabaseField(unique = true)
    private String vid = "";
    // 要下载的文件名字
    @DatabaseField(unique = false)
    private String name_cid = "";
    // cid
    @DatabaseField(unique = false)
    private String cid = "";
    // 名字
    @DatabaseField
    private String name = "";
    // 状态
    @DatabaseField
    private int status = WAIT;
    // 路径dir
    @DatabaseField
    private String dir = "";
    // 已下载大小
    @DatabaseField
    private int currenLoad = 0;
    // 文件大小
    @DatabaseField
    private long fileSize = 0;
    /**
     * Persisted string column, empty by default, set only by the second constructor or setTd.
     */
    @DatabaseField
    private String td = "";
    // 季集
    @DatabaseField
    private String times = "";
    // 创建时间
    @DatabaseField
    private String creatTime = "";
    // 是否我们下载的视频
    @DatabaseField
    private boolean isOurDown = false;
    // 平台
    @DatabaseField
    private String platform = "";
    // 清晰度
    @DatabaseField
    private String qingxidu = "1";
    /**
     * Sort key read by compareTo; defaults to 0 when the first or no-arg constructor is used.
     */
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
     * ORMLite builds rows read back from the table through a no-argument constructor, so every
     * field keeps its declared initial value until the loader sets the columns.
     */
    public DownloadInfo() {
        super();
    }

    /** 在线剧集加入下载时用: 海报作缩略图 */
    public DownloadInfo(String vid, String name, String imageUrl, String platform) {
        super();
        // Trimming keeps the unique vid column from holding two rows that differ only by
        // surrounding spaces; " v1 " is stored as "v1". A null vid throws NullPointerException
        // here.
        this.vid = vid.trim();
        this.name = name;
        // The one image URL serves as both the small and the big vid thumbnail, while the cid
        // thumbnails stay empty strings.
        this.vid_thumbnail = imageUrl;
        this.vid_bigThumbnail = imageUrl;
        this.platform = platform;
    }

    /** 缩略图路径没有 file:// 前缀时自动补上 */
    public DownloadInfo(String vid, String name, String dir, long fileSize, String td,
            String times, String creatTime, String name_cid, int index, float cid_scal_small,
            float cid_scal_big, String cid_thumbnail, String cid_bigThumbnail, float vid_scal_small,
            float vid_scal_big, String vid_thumbnail, String vid_bigThumbnail) {
        // Same trim rule as the other constructors; status stays WAIT and cid, platform and
        // qingxidu keep their defaults.
        this.vid = vid.trim();
        this.name = name;
        this.dir = dir;
        this.fileSize = fileSize;
        this.td = td;
        this.times = times;
        this.creatTime = creatTime;
        this.name_cid = name_cid;
        this.index = index;

        this.cid_scal_small = cid_scal_small;
        this.cid_scal_big = cid_scal_big;
        this.cid_thumbnail = cid_thumbnail.startsWith("file://") ? cid_thumbnail : ("file://" + cid_thumbnail);
        this.cid_bigThumbnail = cid_bigThumbnail.startsWith("file://") ? cid_bigThumbnail : ("file://" + cid_bigThumbnail);

        this.vid_scal_small = vid_scal_small;
        this.vid_scal_big = vid_scal_big;
        // The vid thumbnails get the same prefix rule as the cid thumbnails above.
        this.vid_thumbnail = vid_thumbnail.startsWith("file://") ? vid_thumbnail : ("file://" + vid_thumbnail);
        this.vid_bigThumbnail = vid_bigThumbnail.startsWith("file://") ? vid_bigThumbnail : ("file://" + vid_bigThumbnail);

    }

    public DownloadInfo(String cid,
            String vid, String name, String platform,
            String qingxidu, String name_cid, int index, float cid_scal_small, float cid_scal_big,
            String cid_thumbnail, String cid_bigThumbnail, float vid_scal_small,
            float vid_scal_big, String vid_thumbnail, String vid_bigThumbnail) {
        this.cid = cid;
        this.vid = vid.trim();
        this.name = name;
        this.platform = platform;
        this.qingxidu = qingxidu;
        this.name_cid = name_cid;
        this.index = index;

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

    /**
     * Trims like the constructors, so a vid set later follows the same uniqueness rule. It also
     * throws on null.
     */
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

    /**
     * Any int is accepted; only the WAIT to REMOVE constants are declared for this field.
     */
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

    /**
     * Progress is stored in an int, while fileSize is a long.
     */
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

    public String getQingxidu() {
        return qingxidu;
    }

    public void setQingxidu(String qingxidu) {
        this.qingxidu = qingxidu;
    }

    public String getName_cid() {
        return name_cid;
    }

    public void setName_cid(String name_cid) {
        this.name_cid = name_cid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int compareTo(DownloadInfo another) {
        if (index > another.getIndex()) {
            return 1;
        } else if (index == another.getIndex()) {
            return 0;
        } else {
            return -1;
        }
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

}
