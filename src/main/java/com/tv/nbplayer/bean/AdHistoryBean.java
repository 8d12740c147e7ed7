/*
 * A plain holder with no logic, used for rows of the favorites and history lists. Every field
 * starts null and is set only through its setter. Nothing here ties type to which of adData,
 * adView, favoriteBean or historyBean is filled.
 */
package com.tv.nbplayer.bean;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeMediaADData;

/** 收藏/历史列表的一行: 收藏或历史记录, 或广点通原生/模板广告 */
public class AdHistoryBean {
    private String type;
    private NativeMediaADData adData;
    private NativeExpressADView adView;
    /**
     * favoriteBean and historyBean are independent fields, so both could be set at once; readers
     * pick one by type.
     */
    private FavoriteBean favoriteBean;
    private HistoryBean historyBean;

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

    public FavoriteBean getFavoriteBean() {
        return favoriteBean;
    }

    public void setFavoriteBean(FavoriteBean favoriteBean) {
        this.favoriteBean = favoriteBean;
    }

    public HistoryBean getHistoryBean() {
        return historyBean;
    }

    public void setHistoryBean(HistoryBean historyBean) {
        this.historyBean = historyBean;
    }
}
