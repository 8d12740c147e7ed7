/*
 * Reads the payment type list: bottominfo goes into text, kefu is optional and stays null when
 * absent, and each paytypeinfo entry becomes a CardType that Response.getPayTypes reads back.
 */
package com.um.ushow.httppacket;

import com.um.ushow.data.CardType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayTypeParser extends BaseParser {
	CardType[] payTypes;
	public String kefu;

	@Override
	public void parser(JSONObject json) {
		try {
			text = getString(json, "bottominfo");

			if (json.has("kefu")) {
				kefu = getString(json, "kefu");
			}


			JSONArray array = json.getJSONArray("paytypeinfo");
			int c;
			payTypes = new CardType[c = array.length()];
			for (int i = 0; i < c; i++) {
				json = array.getJSONObject(i);
				String desc1 = getString(json, "typetips");
				// typeid is passed twice and typetips last; typeid, chargetype, price and
				// sendprice are required integers.
				payTypes[i] = new CardType(json.getInt("typeid"),
						json.getInt("chargetype"), getString(json, "name"),
						getString(json, "desc"), getString(json, "imageurl"),
						getString(json, "simageurl"),
						getString(json, "cardtype"), json.getInt("price"),
						json.getInt("sendprice"), getString(json, "feetips"),
						getString(json, "chargedes"), json.getInt("typeid"),
						desc1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
