/*
 * Plain holder for one table entry's sub-channel type and id, image state, display type, title,
 * highlight, filter, page id and a scale factor. It has no logic: each getter returns the value
 * last set. The string fields default to "", so fields that were never set read as empty rather
 * than null unless a setter stores null.
 */
package com.zalmelio.nbplayer.bean;

import com.zalmelio.nbplayer.data.IData;

/**
 * 表格子类型。
 */
public class Table implements IData {

	private String sub_channel_type = "";
	private String image_state = "";
	private String display_type = "";
	private String title = "";
	private String highlight = "";
	private String sub_channel_id = "";
	private String filter = "";
	private String pageId = "";
	/**
	 * Unlike the string fields, it has no initializer, so it reads 0.0f until setScal is called.
	 */
	private float scal;

	public String getFilter() {
		return filter;
	}

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public String getSub_channel_type() {
		return sub_channel_type;
	}

	public void setSub_channel_type(String sub_channel_type) {
		this.sub_channel_type = sub_channel_type;
	}

	public String getImage_state() {
		return image_state;
	}

	public void setImage_state(String image_state) {
		this.image_state = image_state;
	}

	public String getDisplay_type() {
		return display_type;
	}

	public void setDisplay_type(String display_type) {
		this.display_type = display_type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getHighlight() {
		return highlight;
	}

	public void setHighlight(String highlight) {
		this.highlight = highlight;
	}

	public String getSub_channel_id() {
		return sub_channel_id;
	}

	public void setSub_channel_id(String sub_channel_id) {
		this.sub_channel_id = sub_channel_id;
	}

	public float getScal() {
		return scal;
	}

	public void setScal(float scal) {
		this.scal = scal;
	}

}
