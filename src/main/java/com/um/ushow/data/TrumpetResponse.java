/*
 * Parses a trumpet list response: the balance, the price, and a trumpetinfo array turned into
 * TrumpetMessage objects.
 */
package com.um.ushow.data;

import com.um.ushow.httppacket.BaseParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrumpetResponse extends BaseParser {

	private TrumpetMessage[] trumpets;
	private int price;
	private long balance;

	public TrumpetMessage[] getTrumpets() {
		return trumpets;
	}

	public int getPrice() {
		return price;
	}
	
	@Override
	public void parser(JSONObject json) throws JSONException {
		int i, len;
		// A missing balance, price or trumpetinfo makes org.json throw JSONException to the
		// caller, after any earlier fields are already set.
		balance = json.getLong("balance");
		price = json.getInt("price");
		JSONArray jsonArray = json.getJSONArray("trumpetinfo");
		len = jsonArray.length();
		// An empty array leaves trumpets as it was, which is null if nothing was parsed before,
		// rather than an empty array.
		if(len > 0){
			trumpets = new TrumpetMessage[len];
			for(i = 0; i < len; ++i){
				trumpets[i] = new TrumpetMessage(jsonArray.getJSONObject(i));
			}
		}
	}
}
