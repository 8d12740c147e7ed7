/*
 * Keeps an incoming message's whole JSON as a single string instead of mapping it to fields, with
 * no parent list.
 */
package com.um.ushow.data;

import org.json.JSONObject;

public class RawJsonItem extends JsonItem {

	public String rawJson;
	
	@Override
	public void parseJson(JSONObject json) {
		// A null object leaves rawJson as it was.
		if (json != null) {
			rawJson = json.toString(); //直接将该条消息JSON的全部内容转换成字符串
		}
	}
	
	@Override
	public void applyExtras(JSONObject json) {
		
	}
	
	protected RawJsonItem() {
		super(null);
	}	
}
