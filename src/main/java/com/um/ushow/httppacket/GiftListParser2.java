/*
 * Reads a gift list reply: the title goes into the shared text field returned by getTitle, and
 * GiftInfo parses each presentinfo entry into the gifts array.
 */
package com.um.ushow.httppacket;

import com.um.ushow.data.GiftInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftListParser2 extends BaseParser {

	GiftInfo[] gifts;

	public GiftInfo[] getGifts() {

		return gifts;
	}

	public String getTitle() {
		return text;
	}

	@Override
	public void parser(JSONObject json) throws JSONException {
		text = json.getString("title");
		JSONArray array = json.getJSONArray("presentinfo");
		int len = array.length();
		// An empty array leaves gifts null rather than zero-length.
		if (len > 0) {
			gifts = new GiftInfo[len];
			for (int i = 0; i < len; i++) {
				GiftInfo g = new GiftInfo();
				g.parser(array.getJSONObject(i));
				gifts[i] = g;
			}
		}
	}
}
