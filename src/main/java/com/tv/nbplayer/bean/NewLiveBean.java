/*
 * Serializable holder for one live channel, filled field by field through setters. shengfen can be
 * set but has no getter here. addrs starts as an empty list, so callers can iterate it without a
 * null check unless setAddrs was given null.
 */
package com.tv.nbplayer.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 直播频道(vedioaddr.xml 的一项): 名称、拼音、省份、图标与各条线路的地址 */
public class NewLiveBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String chanelKey;
    private String pinyin;
    private String pinyinFirst;
    private String shengfen;
    private String icon;
    /**
     * getAddrs returns this same list, so adding to the result changes the bean. setAddrs stores
     * the caller's list without copying it.
     */
    private List<String> addrs = new ArrayList<String>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getChanelKey() {
        return chanelKey;
    }

    public void setChanelKey(String chanelKey) {
        this.chanelKey = chanelKey;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getPinyinFirst() {
        return pinyinFirst;
    }

    public String getIcon() {
        return icon;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setPinyinFirst(String pinyinFirst) {
        this.pinyinFirst = pinyinFirst;
    }

    public void setShengfen(String shengfen) {
        this.shengfen = shengfen;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<String> getAddrs() {
        return addrs;
    }

    public void setAddrs(List<String> addrs) {
        this.addrs = addrs;
    }
}
