/*
 * Reads a sofa id and a price from a JSON data object. Each is set only when its key is present;
 * otherwise it keeps its earlier value, which is 0 at first.
 */
package com.um.ushow.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抢沙发
 */
public class SofaItem extends JsonItem{

	public int sofaId;
	public int price;
	
	final MessageList owner;
	public SofaItem(MessageList owner){
		super(owner);
		this.owner = owner;
	}
	
	@Override
	public void parseJson(JSONObject jsonDataObject) throws JSONException {
		if (jsonDataObject.has("sofaid")) {
			sofaId = jsonDataObject.getInt("sofaid");
		}
		if (jsonDataObject.has("price")) {
			price = jsonDataObject.getInt("price");
		}
	}
	@Override
	public void applyExtras(JSONObject json) {
	}
}
