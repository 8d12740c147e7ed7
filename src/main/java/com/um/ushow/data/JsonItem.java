package com.um.ushow.data;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonItem
{
	final RoomUserEntry parent;
	
	public JsonItem(RoomUserEntry parent) {
		this.parent = parent ;
	}
	
	public abstract void parseJson(JSONObject json) throws JSONException;
	public abstract void applyExtras(JSONObject json);
}
