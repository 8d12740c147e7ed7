/*
 * Maps one history record onto an ORMLite table keyed uniquely by vid, with the same columns and
 * constructor rules as the favorite record. ORMLite fills instances through the no-argument
 * constructor. Callers build records through the constructors that default an empty vid, then read
 * and update the columns through the getters and setters, none of which check their arguments.
 */
package com.zalmelio.nbplayer.bean;

import android.text.TextUtils;

import com.zalmelio.nbplayer.data.IData;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 历史记录对象
 */
@DatabaseTable
public class HistoryBean implements Serializable, IData {

	private static final long serialVersionUID = 654813201;

	/**
	 * ORMLite assigns this id on insert, so it stays 0 for a bean that has not been stored yet.
	 */
	@DatabaseField(generatedId = true)
	private int _id = 0;
	/**
	 * This column is unique and non-null. Storing a second bean with the same vid fails in the
	 * database, and this includes two beans whose empty vids were both replaced by the same
	 * default text.
	 */
	@DatabaseField(canBeNull = false, unique = true)
	private String vid = "";
	@DatabaseField
	private String cid = "";
	@DatabaseField
	private String playTime = "";
	@DatabaseField
	private String allTime = "";
	@DatabaseField
	private int progress = 0;
	@DatabaseField
	private String name = "";
	@DatabaseField
	private long time = 0;
	@DatabaseField
	private String type = "";
	@DatabaseField
	private String imageUrl = "";
	@DatabaseField
	private String platform = "";

	/**
	 * ORMLite calls this constructor when it turns table rows into objects.
	 */
	public HistoryBean() {

	}

	/**
	 * The copy keeps the source's _id and so refers to the same stored row. Passing null throws
	 * NullPointerException, and an empty vid in the source is replaced by the default text.
	 */
	public HistoryBean(HistoryBean bean) {
		if (bean == null) {
			throw new NullPointerException();
		}
		this._id = bean.get_id();
		this.vid = TextUtils.isEmpty(bean.getVid()) ? "Defualt vid" : bean.getVid();
		this.cid = bean.getCid();
		this.playTime = bean.getPlayTime();
		this.allTime = bean.getAllTime();
		this.progress = bean.getProgress();
		this.name = bean.getName();
		this.time = bean.getTime();
		this.type = bean.getType();
		this.imageUrl = bean.getImageUrl();
		this.platform = bean.getPlatform();

	}

	public HistoryBean(String vid, String cid, String name, String type) {
		super();
		// Defaulting an empty or null vid keeps the non-null unique column filled.
		this.vid = TextUtils.isEmpty(vid) ? "Defualt vid" : vid;
		this.cid = TextUtils.isEmpty(cid) ? "" : cid;
		this.name = TextUtils.isEmpty(vid) ? "" : name;
		this.type = TextUtils.isEmpty(type) ? "" : type;
	}
	
	public HistoryBean(String vid, String cid, String name, String type,String imageUrl) {
		super();
		this.vid = TextUtils.isEmpty(vid) ? "Defualt vid" : vid;
		this.cid = TextUtils.isEmpty(cid) ? "" : cid;
		this.name = TextUtils.isEmpty(vid) ? "" : name;
		this.type = TextUtils.isEmpty(type) ? "" : type;
		// imageUrl is copied without a default, unlike cid and type, so it may be null.
		this.imageUrl = imageUrl;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getVid() {
		return vid;
	}

	/**
	 * The setter skips the constructors' default, and a null vid here is rejected by the non-null
	 * column on write.
	 */
	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getPlayTime() {
		return playTime;
	}

	public void setPlayTime(String playTime) {
		this.playTime = playTime;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getAllTime() {
		return allTime;
	}

	public void setAllTime(String allTime) {
		this.allTime = allTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

}
