/*
 * Builds one ItemGroup per "vips" entry and adds each of its price bags as an item.
 */
package com.um.ushow.httppacket;

import com.um.ushow.data.ItemGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipParser extends BaseParser{
	ItemGroup[] vips;
	public void parser(JSONObject obj) {
		try {
			JSONArray ja = obj.getJSONArray("vips");
			int count = ja.length();
			vips = new ItemGroup[count];
			for(int i=0; i<count; i++) {
				JSONObject jo = ja.getJSONObject(i);
				ItemGroup info = new ItemGroup(jo.getInt("id"));
				JSONArray pb = jo.getJSONArray("pricebags");
				final int length = pb.length();
				// Bags are added from last to first, so with three bags addItem receives indexes
				// 2, 1, 0; each bag field uses getInt and throws if missing.
				for(int i2=length-1; i2 > -1; i2--) {
					JSONObject b = pb.getJSONObject(i2);
					info.addItem(
							b.getInt("bagid"),
							b.getInt("unit"),   
							b.getInt("coin"),
							b.getInt("times")
							);
				}
				vips[i] = info;
			}
		}catch(JSONException e) {
			e.printStackTrace();
		}
	}
}
