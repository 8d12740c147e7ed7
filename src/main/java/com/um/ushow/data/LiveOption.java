/*
 * Holds one live line. The constructor copies type into mode and url into streamUrl, and the
 * default flag can only be reached through its getter and setter.
 */
package com.um.ushow.data;

/** 直播线路(fmsdata)：type/mode 1 语音，3 流畅，其他高清 */
public class LiveOption {
    public int type;
    public int mode;
    public String url;
    public String streamUrl;
    public String title;
    /**
     * The constructor does not set screenType, so it starts at 0.
     */
    public int screenType;
    private boolean isDefault;

    public LiveOption(int type, String url, String title, boolean isDefault) {
        this.type = type;
        this.mode = type;
        this.url = url;
        this.streamUrl = url;
        this.title = title;
        this.isDefault = isDefault;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
