/*
 * Holds the detail fields of one video: titles, people, area, year, scores, episode counts,
 * descriptions, a poster link and the list of episode video ids. It only stores values; each
 * accessor reads or writes one field, and nothing is derived or checked. Unlike VideoDataBean it
 * does not implement Serializable, so it cannot be passed as a Serializable intent extra.
 */
package com.zalmelio.nbplayer.bean;

import java.util.List;

/** 视频详情(简介) */
public class VideoDetailsBean {
    private String id;
    /**
     * A second identifier beside id; QueryParam also has an infoid field, which getPPTVMessageUrl
     * reads.
     */
    private String infoid;
    /**
     * area_name and c_area_name are separate fields, as are the title, second title and director
     * pairs below; setting one never updates its c_ counterpart.
     */
    private String area_name;
    private String brief;
    private String c_area_name;
    private String c_director;
    private String c_second_title;
    private String c_title;
    private String description;
    private String director;
    /**
     * douban_score and score are kept as text, so ordering them needs parsing first: as strings,
     * "10.0" sorts before "9.5".
     */
    private String douban_score;
    /**
     * Episode counts are strings too, so working out how many of 24 episodes remain after 12 needs
     * both values parsed to ints first.
     */
    private String episode_all;
    private String episode_updated;
    /**
     * The four kanshenma fields are independent strings rather than a list, so each one needs its
     * own getter and setter call.
     */
    private String kanshenma1;
    private String kanshenma2;
    private String kanshenma3;
    private String kanshenma4;
    private String leading_actor;
    private String score;
    private String second_title;
    private String subtype;
    private String title;
    private String update_desc;
    private String vertical_pic_url;
    /**
     * year is text, not a number, so an unset value is null rather than 0.
     */
    private String year;
    /**
     * The int fields area, column_id, pay_status and type default to 0 when never set, so a stored
     * 0 and an unset field look the same.
     */
    private int area;
    private int column_id;
    private int pay_status;
    private int type;
    /**
     * Null until set; the list passed to setVideo_ids is stored as it is, so later changes to it
     * show through getVideo_ids.
     */
    private List<String> video_ids;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInfoid() {
        return infoid;
    }

    public void setInfoid(String infoid) {
        this.infoid = infoid;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getC_area_name() {
        return c_area_name;
    }

    public void setC_area_name(String c_area_name) {
        this.c_area_name = c_area_name;
    }

    public String getC_director() {
        return c_director;
    }

    public void setC_director(String c_director) {
        this.c_director = c_director;
    }

    public String getC_second_title() {
        return c_second_title;
    }

    public void setC_second_title(String c_second_title) {
        this.c_second_title = c_second_title;
    }

    public String getC_title() {
        return c_title;
    }

    public void setC_title(String c_title) {
        this.c_title = c_title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getDouban_score() {
        return douban_score;
    }

    public void setDouban_score(String douban_score) {
        this.douban_score = douban_score;
    }

    public String getEpisode_all() {
        return episode_all;
    }

    public void setEpisode_all(String episode_all) {
        this.episode_all = episode_all;
    }

    public String getEpisode_updated() {
        return episode_updated;
    }

    public void setEpisode_updated(String episode_updated) {
        this.episode_updated = episode_updated;
    }

    public String getKanshenma1() {
        return kanshenma1;
    }

    public void setKanshenma1(String kanshenma1) {
        this.kanshenma1 = kanshenma1;
    }

    public String getKanshenma2() {
        return kanshenma2;
    }

    public void setKanshenma2(String kanshenma2) {
        this.kanshenma2 = kanshenma2;
    }

    public String getKanshenma3() {
        return kanshenma3;
    }

    public void setKanshenma3(String kanshenma3) {
        this.kanshenma3 = kanshenma3;
    }

    public String getKanshenma4() {
        return kanshenma4;
    }

    public void setKanshenma4(String kanshenma4) {
        this.kanshenma4 = kanshenma4;
    }

    public String getLeading_actor() {
        return leading_actor;
    }

    public void setLeading_actor(String leading_actor) {
        this.leading_actor = leading_actor;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getSecond_title() {
        return second_title;
    }

    public void setSecond_title(String second_title) {
        this.second_title = second_title;
    }

    public String getSubtype() {
        return subtype;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUpdate_desc() {
        return update_desc;
    }

    public void setUpdate_desc(String update_desc) {
        this.update_desc = update_desc;
    }

    public String getVertical_pic_url() {
        return vertical_pic_url;
    }

    public void setVertical_pic_url(String vertical_pic_url) {
        this.vertical_pic_url = vertical_pic_url;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public int getColumn_id() {
        return column_id;
    }

    public void setColumn_id(int column_id) {
        this.column_id = column_id;
    }

    public int getPay_status() {
        return pay_status;
    }

    public void setPay_status(int pay_status) {
        this.pay_status = pay_status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<String> getVideo_ids() {
        return video_ids;
    }

    public void setVideo_ids(List<String> video_ids) {
        this.video_ids = video_ids;
    }
}
