/*
 * Turns the orders array into OrderStatusItem entries, each an order id and an integer state,
 * which Response.getOrders reads back.
 */
package com.um.ushow.httppacket;

import com.um.ushow.data.OrderStatusItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListParser extends BaseParser {

	OrderStatusItem[] orders;

	@Override
	public void parser(JSONObject json) {
		try {
			JSONArray array = json.getJSONArray("orders");
			int len = array.length();
			// If an entry fails, the exception is logged and every slot from that entry onward
			// stays null.
			orders = new OrderStatusItem[len];
			for (int i = 0; i < len; i++) {
				json = array.getJSONObject(i);
				OrderStatusItem item = new OrderStatusItem(getString(json, "orderid"), json.getInt("state"));
				orders[i] = item;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
