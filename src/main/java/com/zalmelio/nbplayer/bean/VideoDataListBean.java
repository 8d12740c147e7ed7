/*
 * Serializable data holder with sixteen string fields and two int fields, each exposed through a
 * plain getter and setter that store or return the value with no checks, conversion or derived
 * results.
 */
package com.zalmelio.nbplayer.bean;

import java.io.Serializable;

public class VideoDataListBean implements Serializable {
    /**
     * A fixed stream version lets earlier serialized instances be read back after compatible edits
     * to the class; changing the number makes those streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 354982111l;
    /**
     * Every string field starts as the empty string rather than null, so getters return "" until a
     * setter runs; a setter given null stores null as is.
     */
    private String c_actor = "";
    private String c_area = "";
    /**
     * Times, scores and durations are kept as raw text; nothing here parses or validates them, so
     * any numeric use must convert them at the caller.
     */
    private String c_checkup_time = "";
    private String c_cover_id = "";
    private String c_vid = "";
    private String c_douban_score = "";
    /**
     * Int fields default to 0, which cannot be told apart from an explicit zero set later.
     */
    private int c_downright = 0;
    private String c_oplast = "";
    private String c_opscore = "";
    private String c_pic2_url = "";
    private String c_pic_url = "";
    private String c_screenshot = "";
    private String c_score = "";
    private String c_second_title = "";
    private String c_timelong = "";
    private String c_title = "";
    /**
     * As an int, this count cannot hold more than 2147483647; a larger value must be narrowed
     * before it reaches setC_total_view.
     */
    private int c_total_view = 0;
    private String c_type = "";

    /**
     * Accessor names follow JavaBeans get/set naming with the underscore kept: getC_vid
     * decapitalizes "C_vid" to the property c_vid, because only the first letter is uppercase.
     */
    public String getC_vid() {
        return c_vid;
    }

    public void setC_vid(String c_vid) {
        this.c_vid = c_vid;
    }

    public String getC_screenshot() {
        return c_screenshot;
    }

    public void setC_screenshot(String c_screenshot) {
        this.c_screenshot = c_screenshot;
    }

    public String getC_actor() {
        return c_actor;
    }

    public void setC_actor(String c_actor) {
        this.c_actor = c_actor;
    }

    public String getC_area() {
        return c_area;
    }

    public void setC_area(String c_area) {
        this.c_area = c_area;
    }

    public String getC_checkup_time() {
        return c_checkup_time;
    }

    public void setC_checkup_time(String c_checkup_time) {
        this.c_checkup_time = c_checkup_time;
    }

    public String getC_cover_id() {
        return c_cover_id;
    }

    public void setC_cover_id(String c_cover_id) {
        this.c_cover_id = c_cover_id;
    }

    public String getC_douban_score() {
        return c_douban_score;
    }

    public void setC_douban_score(String c_douban_score) {
        this.c_douban_score = c_douban_score;
    }

    public int getC_downright() {
        return c_downright;
    }

    public void setC_downright(int c_downright) {
        this.c_downright = c_downright;
    }

    public String getC_oplast() {
        return c_oplast;
    }

    public void setC_oplast(String c_oplast) {
        this.c_oplast = c_oplast;
    }

    public String getC_opscore() {
        return c_opscore;
    }

    public void setC_opscore(String c_opscore) {
        this.c_opscore = c_opscore;
    }

    public String getC_pic2_url() {
        return c_pic2_url;
    }

    public void setC_pic2_url(String c_pic2_url) {
        this.c_pic2_url = c_pic2_url;
    }

    public String getC_pic_url() {
        return c_pic_url;
    }

    public void setC_pic_url(String c_pic_url) {
        this.c_pic_url = c_pic_url;
    }

    public String getC_score() {
        return c_score;
    }

    public void setC_score(String c_score) {
        this.c_score = c_score;
    }

    public String getC_second_title() {
        return c_second_title;
    }

    public void setC_second_title(String c_second_title) {
        this.c_second_title = c_second_title;
    }

    public String getC_timelong() {
        return c_timelong;
    }

    public void setC_timelong(String c_timelong) {
        this.c_timelong = c_timelong;
    }

    public String getC_title() {
        return c_title;
    }

    public void setC_title(String c_title) {
        this.c_title = c_title;
    }

    public int getC_total_view() {
        return c_total_view;
    }

    public void setC_total_view(int c_total_view) {
        this.c_total_view = c_total_view;
    }

    public String getC_type() {
        return c_type;
    }

    public void setC_type(String c_type) {
        this.c_type = c_type;
    }
}
