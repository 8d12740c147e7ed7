/*
 * A plain holder with no logic of its own. Every field starts null and is filled only through its
 * setter. Nothing here ties the value of type to which of adData, adView or videoDataListBean is
 * set, so readers branch on type and read the matching field.
 */
package com.tv.nbplayer.bean;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeMediaADData;

/** 在线列表的一行: 节目, 或广点通原生/模板广告(type 为 AppConfig.AD_GDT / AD_GDTMB / AD_SELF) */
public class ADVideoDataListBean {
    /**
     * Null until setType is called; no default value is given.
     */
    private String type;
    private NativeMediaADData adData;
    private NativeExpressADView adView;
    private VideoDataListBean videoDataListBean;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public NativeMediaADData getAdData() {
        return adData;
    }

    public void setAdData(NativeMediaADData adData) {
        this.adData = adData;
    }

    public NativeExpressADView getAdView() {
        return adView;
    }

    public void setAdView(NativeExpressADView adView) {
        this.adView = adView;
    }

    public VideoDataListBean getVideoDataListBean() {
        return videoDataListBean;
    }

    public void setVideoDataListBean(VideoDataListBean videoDataListBean) {
        this.videoDataListBean = videoDataListBean;
    }
}
