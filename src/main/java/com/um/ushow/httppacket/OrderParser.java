/*
 * Reads one order id; orderId starts as "" and getString never returns null, so it is never null.
 */
package com.um.ushow.httppacket;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderParser extends BaseParser {

	public String orderId = "";

	@Override
	public void parser(JSONObject json) {
		try {
			orderId = getString(json, "orderid");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
