/*
 * Holds one car item, built either from explicit values or from a JSON object. The JSON
 * constructor reads most fields under one of two alternative key names. The value constructor
 * leaves brandPic and remark as empty strings and the other extra fields at their Java defaults. A
 * car's identity is its id alone, and selected is state set after construction.
 */
package com.um.ushow.data;

import org.json.JSONException;
import com.um.ushow.httppacket.BaseParser;

import org.json.JSONObject;

public class CarInfo {

	public final int id;
	public final String name;
	public final String pic;
	public final String brandName;
	
	private int coin;
	private long days;
	private String brandPic = "";
	private boolean selected;
	private String icon;
	private int tLimit;
	private String remark = "";
	private int isClose;
	private long eTime;

	public CarInfo(int id, String name, String pic, String brandName, int coin, long days){
		this.id = id;
		this.name = name;
		this.pic = pic;
		this.brandName = brandName;
		this.coin = coin;
		this.days = days;
	}
	
	/**
	 * Each field that has two key spellings goes through BaseParser.findKey, which decides which
	 * of the two keys to read.
	 */
	public CarInfo(JSONObject json) throws JSONException {
		id = BaseParser.getInteger(json, BaseParser.findKey(json, "id", "carid"));
		name = BaseParser.getString(json, BaseParser.findKey(json, "carname", "name"));
		pic = BaseParser.getString(json, BaseParser.findKey(json, "carpic", "pic"));
		brandName = BaseParser.getString(json, "brandname");
		coin = BaseParser.getInteger(json, BaseParser.findKey(json, "coin", "price"));
		brandPic = BaseParser.getString(json, "brandpic");
		icon = BaseParser.getString(json, "icon");
		days = BaseParser.getLong(json, BaseParser.findKey(json, "days", "usedays"));
		tLimit = BaseParser.getInteger(json, "tlimit");
		eTime = BaseParser.getLong(json, "etime");
		isClose = BaseParser.getInteger(json, "isclose");
	}

	public int getCoin() {
		return coin;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public long getDays() {
		return days;
	}

	public boolean isSelected() {
		return selected;
	}

	public String getIcon() {
		return icon;
	}

	public int getTLimit() {
		return tLimit;
	}

	@Override
	public boolean equals(Object obj) {
		// Two cars are equal when their ids match, even if names or prices differ. Anything that
		// is not a CarInfo, including null, falls through to Object.equals and is unequal.
		if(obj instanceof CarInfo){
			CarInfo other = (CarInfo) obj;
			return id == other.id;
		}
		
		return super.equals(obj);
	}

	public int getClose() {
		return isClose;
	}
	
	@Override
	public String toString() {
		return String.format("Car: id %d, name %s, thumb %s", id, name, pic);
	}
}
