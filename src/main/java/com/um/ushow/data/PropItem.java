/*
 * Parses one prop entry from a JSON data object into public fields. Each field is set only when
 * its key is present. Absent keys keep the previous value, or the default of 0 or null.
 */
package com.um.ushow.data;

import org.json.JSONException;
import org.json.JSONObject;

public class PropItem extends JsonItem{

	public int id;
	public int type;
	public int classify;
	public String name;
	public String url;
	public String gifUrl;
	public int count;
	public int price;
	public String useDesc;
	public int pawCount;
	public String androidFlash;
	
	final MessageList owner;
	public PropItem(MessageList owner){
		super(owner);
		this.owner = owner;
	}
	
	@Override
	public void parseJson(JSONObject jsonDataObject) throws JSONException {
		// A key that is present but holds a value getInt cannot convert throws JSONException.
		// Fields parsed before it keep their new values.
		if (jsonDataObject.has("id")) {
			id = jsonDataObject.getInt("id");
		}
		if (jsonDataObject.has("type")) {
			type = jsonDataObject.getInt("type");
		}
		if (jsonDataObject.has("classify")) {
			classify = jsonDataObject.getInt("classify");
		}
		if (jsonDataObject.has("name")) {
			name = jsonDataObject.getString("name");
		}
		if (jsonDataObject.has("url")) {
			url = jsonDataObject.getString("url");
		}
		if (jsonDataObject.has("gifurl")) {
			gifUrl = jsonDataObject.getString("gifurl");
		}
		if (jsonDataObject.has("count")) {
			count = jsonDataObject.getInt("count");
		}
		if (jsonDataObject.has("price")) {
			price = jsonDataObject.getInt("price");
		}
		if (jsonDataObject.has("usedesc")) {
			useDesc = jsonDataObject.getString("usedesc");
		}
		if (jsonDataObject.has("pawcount")) {
			pawCount = jsonDataObject.getInt("pawcount");
		}
		if (jsonDataObject.has("androidflash")) {
			androidFlash = jsonDataObject.getString("androidflash");
		}
	}
	@Override
	public void applyExtras(JSONObject json) {
	}
}
