/*
 * Holds one shared disk cache for each entity type, created once when the class loads and handed
 * out through static getters, so every caller of a given getter works on the same instance.
 */
package com.zalmelio.nbplayer.cache.manager;

import com.tv.nbplayer.bean.DownloadInfo;
import com.zalmelio.nbplayer.bean.VideoDataBean;
import com.zalmelio.nbplayer.cache.IDiskCache;
import com.zalmelio.nbplayer.cache.VideoDiskCache;

/**
 * 磁盘缓存管理类
 */
public class VideoDiskCacheManager {

    private static final IDiskCache<VideoDataBean> VIDEO_DATA_DISK_CACHE= new VideoDiskCache<>();

    private static final IDiskCache<DownloadInfo> DOWNLOADINFO_DISK_CACHE = new VideoDiskCache<>();

    public static IDiskCache<VideoDataBean> getVideoDataDiskCache(){
        return VIDEO_DATA_DISK_CACHE;
    }

    public static IDiskCache<DownloadInfo> getDownloadInfoDiskCache(){
        return DOWNLOADINFO_DISK_CACHE;
    }
}
