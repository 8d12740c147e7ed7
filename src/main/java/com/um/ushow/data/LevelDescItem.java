/*
 * Reads a level description from JSON: type, level, description and mobile URL. Each is read only
 * if its key exists, so a missing key keeps the previous or default value.
 */
package com.um.ushow.data;

import org.json.JSONException;
import org.json.JSONObject;

public class LevelDescItem extends JsonItem
{	
	public int level, itemType;
	public String desc, mobiUrl;
	final MessageList parent;
	
	public LevelDescItem(MessageList parent) {
		super(parent);
		this.parent = parent;
	}
			
	/**
	 * getInt throws JSONException on a non-numeric value, leaving later fields unread.
	 */
	public void parseJson(JSONObject js) throws JSONException {
		if (js.has("type"))
			itemType = js.getInt("type") ;
		if (js.has("lv"))
			level = js.getInt("lv");
		if (js.has("desc"))
			desc = js.getString("desc");
		if (js.has("mobiurl"))
			mobiUrl = js.getString("mobiurl");
	}
	
	public void applyExtras(JSONObject json) {}
};
