/*
 * Abstract base for items parsed from JSON: each keeps its owning MessageList and implements
 * parseJson and applyExtras.
 */
package com.um.ushow.data;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonItem
{
	final MessageList parent;
	
	public JsonItem(MessageList parent) {
		this.parent = parent ;
	}
	
	public abstract void parseJson(JSONObject json) throws JSONException;
	public abstract void applyExtras(JSONObject json) throws JSONException;
}
