/*
 * Carries a text message with a type code. parseJson reads it from JSON, and applyExtras writes it
 * back.
 */
package com.um.ushow.data;

import org.json.JSONException;
import org.json.JSONObject;

public class TextMessage extends JsonItem {

	public int txtType;
	public String txt;
	
	final MessageList owner;
	public TextMessage(MessageList owner){
		super(owner);
		this.owner = owner;
	}
	
	@Override
	public void parseJson(JSONObject jsonDataObject) throws JSONException {
		if (jsonDataObject.has("txttype")) {
			txtType = jsonDataObject.getInt("txttype");
		}
		if (jsonDataObject.has("txt")) {
			txt = jsonDataObject.getString("txt");
		}
	}
	
	@Override
	public void applyExtras(JSONObject json) throws JSONException {
		// Adds objtype 1 and nests the fields under "data". For example, txtType 2 and txt "hi"
		// give data {"txttype":2,"txt":"hi"}. A null txt leaves that key out.
		json.put("objtype", 1);
		JSONObject data = new JSONObject();
		data.put("txttype", txtType);
		data.put("txt", txt);
		json.put("data", data);
	}
}
