/*
 * Turns the photos array into PhotoNode entries of id, picture URLs and a poster flag (isposter
 * equal to 1), which Response.getPhotos reads back.
 */
package com.um.ushow.httppacket;

import com.um.ushow.data.PhotoNode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoListParser extends BaseParser {

	PhotoNode[] photos;

	@Override
	public void parser(JSONObject json) {
		try {
			JSONArray array = json.getJSONArray("photos");
			int c;
			photos = new PhotoNode[c = array.length()];
			// A failing entry stops the loop, leaving the later slots null.
			for (int i = 0; i < c; i++) {
				json = array.getJSONObject(i);
				PhotoNode p = new PhotoNode(json.getInt("id"),
						getString(json, "pic"), getString(json, "smallpic"),
						json.getInt("isposter") == 1);
				photos[i] = p;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
