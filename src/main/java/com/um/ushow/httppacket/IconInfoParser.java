/*
 * Reads the "infos" array into ExpressionData entries, each built from an id, a mark and a url.
 */
package com.um.ushow.httppacket;

import com.um.ushow.data.ExpressionData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表情信息
 */
public class IconInfoParser extends BaseParser{

	public ExpressionData[] icons;
	@Override
	public void parser(JSONObject obj) {
		try {
			JSONArray array = obj.getJSONArray("infos");
			final int count = array.length();
			
			icons = new ExpressionData[count];
			for(int i=0; i<count; i++) {
				JSONObject jo = array.getJSONObject(i);
				// All three fields use the strict JSONObject getters, so an element missing any of
				// them throws, ends the loop and leaves later slots null.
				ExpressionData ed = new ExpressionData(
						jo.getInt("id"),
						jo.getString("mark"),
						jo.getString("url")
						);
				icons[i] = ed;
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
