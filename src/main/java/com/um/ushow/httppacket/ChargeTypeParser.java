/*
 * Converts each entry of the "typeinfo" array into a ChargeItem holding a numeric charge type and
 * four text fields, kept in chargeTypes.
 */
package com.um.ushow.httppacket;

import com.um.ushow.data.ChargeItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChargeTypeParser extends BaseParser{

	ChargeItem[] chargeTypes;
	@Override
	public void parser(JSONObject obj) {
		JSONArray ja;
		try {
			ja = obj.getJSONArray("typeinfo");
			int count = ja.length();
			chargeTypes = new ChargeItem[count];
			for (int i = 0; i < count; i++) {
				JSONObject jo = ja.getJSONObject(i);
				// chargetype is read with getInt, so a missing or non-numeric value throws and
				// ends the loop; the four text fields go through the inherited getString.
				chargeTypes[i] = new ChargeItem(
						jo.getInt("chargetype"),
						getString(jo, "name"),
						getString(jo, "desc"),
						getString(jo, "chargedes"),
						getString(jo, "cardtype")
						);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	
}
