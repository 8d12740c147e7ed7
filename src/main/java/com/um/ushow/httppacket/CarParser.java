/*
 * Builds one CarInfo from the whole response object; a JSONException is only printed, which leaves
 * car unset.
 */
package com.um.ushow.httppacket;

import com.um.ushow.data.CarInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CarParser extends BaseParser{
	/**座驾*/
	CarInfo car;

	@Override
	public void parser(JSONObject obj) {
		try {
			car = new CarInfo(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
