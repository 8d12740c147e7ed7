/*
 * Holds an id, type, name and URL read from the JSON keys "id", "type", "name" and "url". An
 * absent key leaves its field unchanged, and applyExtras does nothing.
 */
package com.um.ushow.data;

import org.json.JSONException;
import org.json.JSONObject;

public class NamedLinkItem extends JsonItem
{	
	public int itemId;
	public int itemType;
	public String itemName, itemUrl;
	final MessageList parent;
	
	public NamedLinkItem(MessageList parent) {
		super(parent);
		this.parent = parent ;
	}	
			
	public void parseJson(JSONObject js) throws JSONException {
		if (js.has("id"))		
			itemId = js.getInt("id");
		if (js.has("type"))
			itemType = js.getInt("type") ;
		if (js.has("name"))
			itemName = js.getString("name") ;
		if (js.has("url"))
			itemUrl = js.getString("url") ;
	}

	@Override
	public void applyExtras(JSONObject json) {}
};
