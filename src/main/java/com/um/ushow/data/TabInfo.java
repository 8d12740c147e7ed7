/*
 * Describes one tab. The id, name, default flag and style are fixed at construction, while the
 * HTML URLs, sign and preload flag can change later.
 */
package com.um.ushow.data;

import com.um.ushow.util.AppUtils;

import java.io.Serializable;

public class TabInfo implements Serializable {

    public final int tabid;
    public final String name;
    public final int iDefault;
    public final int style;
    public boolean isFirstPreLoad = false;
    public String htmlurl;
    public String shtmlurl;
    public String sign;

    /**
     * Taken from AppUtils.getAppVersionCode() when the class initialises, so it is not a
     * compile-time constant. A stream written while that call returned a different value fails to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = AppUtils.getAppVersionCode();

    public TabInfo(int id, String name, int iDefault, int style) {
        this.tabid = id;
        this.name = name;
        this.iDefault = iDefault;
        this.style = style;
        isFirstPreLoad = false;
    }

    public void SetHtmlUrl(String url) {
        htmlurl = url;
    }

    public void SetSHtmlUrl(String surl) {
        shtmlurl = surl;
    }

    public void SetsSign(String s) {
        sign = s;
    }

    @Override
    public String toString() {
        return String.format("TabInfo : id %d, name %s, iDefault %d, style %d, sign: %s", tabid, name, iDefault, style, sign);
    }
}
