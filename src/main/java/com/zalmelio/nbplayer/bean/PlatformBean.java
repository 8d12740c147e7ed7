/*
 * Describes one grid cell on the home screen: a label, a drawable resource id and the Intent to
 * start on tap, with a click flag that starts as true.
 */
package com.zalmelio.nbplayer.bean;

import android.content.Intent;

/** 主页平台格子: 名称、图标和点击打开的界面 */
public class PlatformBean {
    private String name;
    private int imgId;
    private Intent intent;
    private boolean click = true;

    public PlatformBean(String name, int imgId, Intent intent) {
        this.name = name;
        this.imgId = imgId;
        this.intent = intent;
    }

    public String getName() {
        return name;
    }

    public int getImgId() {
        return imgId;
    }

    public Intent getIntent() {
        return intent;
    }

    public boolean isClick() {
        return click;
    }

    /**
     * Returns this so the call can be chained onto the constructor, as in new PlatformBean(name,
     * id, intent).setClick(false).
     */
    public PlatformBean setClick(boolean click) {
        this.click = click;
        return this;
    }
}
