/*
 * One lazily created, synchronized singleton holds two ad lists, which callers read and fill
 * directly through the getters. getAD is the only request hook, and it leaves both lists
 * untouched.
 */
package com.tv.nbplayer.utils;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeMediaADData;

import java.util.ArrayList;
import java.util.List;

/** 广点通原生广告与模板广告的缓存, 列表混排时从这里取 */
public class GDTManager {
    private static GDTManager instance;
    private final List<NativeMediaADData> customADList = new ArrayList<>();
    private final List<NativeExpressADView> modelADList = new ArrayList<>();

    public static synchronized GDTManager getInsatance() {
        if (instance == null) {
            instance = new GDTManager();
        }
        return instance;
    }

    /**
     * Returns the live list rather than a copy, so a change by any caller is seen by all; the
     * ArrayLists themselves have no locking.
     */
    public List<NativeMediaADData> getCustomADList() {
        return customADList;
    }

    public List<NativeExpressADView> getModelADList() {
        return modelADList;
    }

    /** 向广点通请求一批广告; 广点通 SDK 在本构建中是不出广告的替身, 两个列表保持为空 */
    public void getAD() {
    }
}
