/*
 * Turns the "presentinfo" array into GiftStarInfo entries holding a name, a picture and three
 * integer values.
 */
package com.um.ushow.httppacket;

import com.um.ushow.data.GiftStarInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PresentInfoParser extends BaseParser {
	GiftStarInfo[] presents;
	@Override
	public void parser(JSONObject obj) {
		try {
			JSONArray ja = obj.getJSONArray("presentinfo");
			int count = ja.length();
			presents = new GiftStarInfo[count];
			for(int i=0; i<count; i++) {
				JSONObject jo = ja.getJSONObject(i);
				// The three integers use getInt, so a missing one throws, ends the loop and leaves
				// the remaining slots null.
				GiftStarInfo info = new GiftStarInfo(
						getString(jo, "presentname"),
						getString(jo, "presentpic"),
						jo.getInt("presentsort"),
						jo.getInt("presentcount"),
						jo.getInt("precount")
						);
				presents[i] = info;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
