/*
 * Reads the "cars" array of a response object and turns each element into a CarInfo, keeping the
 * results in the public cars array.
 */
package com.um.ushow.httppacket;

import com.um.ushow.data.CarInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarListParser extends BaseParser {
	public CarInfo[] cars;
	@Override
	public void parser(JSONObject obj) {
		try {
			JSONArray ja = obj.getJSONArray("cars");
			int count = ja.length();
			// The array is sized to the JSON array exactly; if one element fails to parse, the
			// exception is printed and the later slots stay null.
			cars = new CarInfo[count];
			for(int i=0; i<count; i++) {
				JSONObject jo = ja.getJSONObject(i);
				cars[i] = new CarInfo(jo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
