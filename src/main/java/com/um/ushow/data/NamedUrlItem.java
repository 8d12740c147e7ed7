/*
 * Reads a name and URL from JSON, each only when present, so a fresh item keeps null for any
 * missing key.
 */
package com.um.ushow.data;

import org.json.JSONException;
import org.json.JSONObject;

public class NamedUrlItem extends JsonItem {

	public String name, url;
	final MessageList parent;
	
	public NamedUrlItem(MessageList parent) {
		super(parent);
		this.parent = parent;
	}
			
	public void parseJson(JSONObject js) throws JSONException {
		if (js.has("name"))
			name = js.getString("name");
		if (js.has("url"))
			url = js.getString("url");
	}
	
	public void applyExtras(JSONObject json) {}
};
