/*
 * Reads charge options: bottominfo goes into text, which Response.getErrorMessage returns on
 * success, and each payinfo entry becomes a ChargeValue in which id and rmb are required.
 */
package com.um.ushow.httppacket;

import com.um.ushow.data.ChargeValue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayInfoParser extends BaseParser {
	ChargeValue[] payInfos;

	@Override
	public void parser(JSONObject json) {
		try {
			text = getString(json, "bottominfo");
			JSONArray array = json.getJSONArray("payinfo");
			int c;
			payInfos = new ChargeValue[c = array.length()];
			for (int i = 0; i < c; i++) {
				json = array.getJSONObject(i);
				payInfos[i] = new ChargeValue(json.getInt("id"),
						getString(json, "title"), getString(json, "desc"),
						getString(json, "feeid"), json.getInt("rmb"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
