/*
 * Groups a side-menu category's id and name with an array of titles. The array is stored and
 * returned as the same object, so edits made through getTitles show in this bean.
 */
package com.zalmelio.nbplayer.bean;

/** 侧滑菜单的分类 */
public class SlidingBean {
    private String id;
    private String name;
    private String[] titles;

    public SlidingBean(String id, String name, String[] titles) {
        this.id = id;
        this.name = name;
        this.titles = titles;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String[] getTitles() {
        return titles;
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }
}
