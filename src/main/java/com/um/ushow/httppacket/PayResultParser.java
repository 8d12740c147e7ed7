/*
 * Reads a payment result; after orderId the four numeric keys are required, and a missing one is
 * only logged, which leaves it and the later fields at 0.
 */
package com.um.ushow.httppacket;

import org.json.JSONException;
import org.json.JSONObject;

public class PayResultParser extends BaseParser {
	public String orderId;
	public int payResult;
	public long amount;
	public long currAmount;
	public int requestSer;

	@Override
	public void parser(JSONObject json) {
		try {
			orderId = getString(json, "orderid");
			payResult = json.getInt("payresult");
			amount = json.getLong("amount");
			currAmount = json.getLong("curramount");
			requestSer = json.getInt("requestser");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
