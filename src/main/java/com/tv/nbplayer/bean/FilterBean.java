/*
 * Carries a list filter and the page id it belongs to. All four values are fixed at construction
 * because there are no setters. Only filter and pageId can be read back.
 */
package com.tv.nbplayer.bean;

import java.io.Serializable;

/** 在线列表的筛选条件: 表格(子频道)的 pageId 及其筛选与类型 */
public class FilterBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String filter;
    private String pageId;
    private String sub_channel_id;
    private String sub_channel_type;

    public FilterBean(String filter, String pageId, String sub_channel_id, String sub_channel_type) {
        this.filter = filter;
        this.pageId = pageId;
        this.sub_channel_id = sub_channel_id;
        this.sub_channel_type = sub_channel_type;
    }

    public String getFilter() {
        return filter;
    }

    public String getPageId() {
        return pageId;
    }
}
