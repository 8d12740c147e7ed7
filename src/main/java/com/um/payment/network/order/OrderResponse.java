/*
 * Parses an order reply: parseJson reads a result code and, when a data object is present, fills
 * an OrderInfo with the order ID and notify URL for the getters to return.
 */
package com.um.payment.network.order;

import org.json.JSONException;
import org.json.JSONObject;

public final class OrderResponse {
	private int resultCode;
	private OrderInfo info;

	public final class OrderInfo {
		public String orderId;
		public String notifyUrl;
	}

	public final int getResultCode() {
		return resultCode;
	}

	public final OrderInfo getInfo() {
		return info;
	}

	/**
	 * 从json解析订单信息
	 * 
	 * @param obj 数据
	 */
	public final void parseJson(JSONObject obj) {
		if (obj == null) {
			return;
		}
		// A JSONException from any missing or mistyped field is caught and printed, so fields
		// assigned before it keep their values and info may stay null.
		try {
			obj.getInt("errcode");
			resultCode = obj.getInt("");
			obj.getString("msg");
			if (obj.has("data")) {
				JSONObject subObj = obj.getJSONObject("data");
				if (subObj != null) {
					info = new OrderInfo();
					info.orderId = subObj.getString("orderid");
					info.notifyUrl = subObj.getString("notifyurl");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
