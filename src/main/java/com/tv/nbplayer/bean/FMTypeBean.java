/*
 * Serializable holder for a radio category's id and display name; both start as "", so a reader
 * gets null only if a setter passes null.
 */
package com.tv.nbplayer.bean;

import java.io.Serializable;

/** 电台分类(fmdata.json 的一项) */
public class FMTypeBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String categoryId = "";
    private String name = "";

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
