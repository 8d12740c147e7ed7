/*
 * Fills an announcement's id, text type, text and link from a JSON object, setting each field only
 * when its key is present.
 */
package com.um.ushow.data;

import org.json.JSONException;
import org.json.JSONObject;

public class AnnouncementItem extends JsonItem {

	public int annId, txtType;
	public String txt, androidUrl;
	/**
	 * Hides JsonItem.parent; the constructor sets both fields to the same list.
	 */
	final MessageList parent;
	
	public AnnouncementItem(MessageList parent) {
		super(parent);
		this.parent = parent;
	}
			
	public void parseJson(JSONObject js) throws JSONException {
		if (js.has("annid"))
			annId = js.getInt("annid");
		if (js.has("txttype"))
			txtType = js.getInt("txttype") ;
		if (js.has("txt"))
			txt = js.getString("txt");
		
		// "androidurl" wins when both keys exist; "url" is read only as a fallback.
		if (js.has("androidurl"))
			androidUrl = js.getString("androidurl") ;
		else if (js.has("url"))
			androidUrl = js.getString("url");
	}
	
	public void applyExtras(JSONObject json) {}
};
