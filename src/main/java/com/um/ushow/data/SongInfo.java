/*
 * Reads a song id and a description from a JSON data object. When a key is absent, that field
 * keeps its earlier value, which is 0 or null at first.
 */
package com.um.ushow.data;

import org.json.JSONException;
import org.json.JSONObject;

public class SongInfo extends JsonItem{

	public int songId;
	public String songDesc;
	
	final MessageList owner;
	public SongInfo(MessageList owner){
		super(owner);
		this.owner = owner;
	}
	
	@Override
	public void parseJson(JSONObject jsonDataObject) throws JSONException {
		if (jsonDataObject.has("songid")) {
			songId = jsonDataObject.getInt("songid");
		}
		if (jsonDataObject.has("songdesc")) {
			songDesc = jsonDataObject.getString("songdesc");
		}
	}
	@Override
	public void applyExtras(JSONObject json) {
	}
}
