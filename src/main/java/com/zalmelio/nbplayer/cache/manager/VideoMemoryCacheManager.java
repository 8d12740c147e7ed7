/*
 * Keeps process-wide in-memory caches for fragments and for two kinds of list. Each is a single
 * final static instance created at class load and returned by its getter, so all callers share its
 * entries.
 */
package com.zalmelio.nbplayer.cache.manager;

import com.zalmelio.nbplayer.BaseFragment;
import com.zalmelio.nbplayer.bean.LiveBean;
import com.zalmelio.nbplayer.bean.LiveInfo;
import com.zalmelio.nbplayer.cache.IMemoryCache;
import com.zalmelio.nbplayer.cache.VideoMemoryCache;

import java.util.List;

/**
 * 内存缓存管理
 */
public class VideoMemoryCacheManager {

    private static final IMemoryCache<BaseFragment> BASE_FRAGMENT_CACHE = new VideoMemoryCache<>();
    private static final IMemoryCache<List<LiveBean>> LIST_LIVEBEAN_CACHE = new VideoMemoryCache<>();
    private static final IMemoryCache<List<LiveInfo>> LIST_LIVEINFO_CACHE = new VideoMemoryCache<>();

    public static IMemoryCache<BaseFragment> getBaseFragmentCache(){
        return BASE_FRAGMENT_CACHE;
    }

    public static IMemoryCache<List<LiveBean>> getListLivebeanCache(){
        return LIST_LIVEBEAN_CACHE;
    }

    public static IMemoryCache<List<LiveInfo>> getListLiveinfoCache(){
        return LIST_LIVEINFO_CACHE;
    }

    /**
     * Empties the three caches one after another. Because the fields are final, the cache objects
     * stay the same, and references obtained earlier from the getters keep working afterwards with
     * no entries in them.
     */
    public static void clearAll(){
        BASE_FRAGMENT_CACHE.clear();
        LIST_LIVEBEAN_CACHE.clear();
        LIST_LIVEINFO_CACHE.clear();
    }
}
