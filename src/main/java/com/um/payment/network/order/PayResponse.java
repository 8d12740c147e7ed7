/*
 * Parses a pay reply into a result code, order ID and optional order command and extra, which the
 * getters then return; fields stay null or 0 if parseJson never runs or receives null.
 */
package com.um.payment.network.order;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayResponse {
	private int resultCode;
	private String orderId;
	private String orderCmd;
	private String extra;

	public final int getResultCode() {
		return resultCode;
	}

	public final String getOrderId() {
		return orderId;
	}

	public final String getOrderCmd() {
		return orderCmd;
	}

	public final String getExtra() {
		return extra;
	}

	/**
	 * 从json解析
	 * 
	 * @param obj 数据
	 */
	public final void parseJson(JSONObject obj) {
		if (obj == null) {
			return;
		}
		try {
			// Fields are read in order, so a reply missing orderid keeps resultCode but leaves
			// orderId and the later fields null.
			resultCode = obj.getInt("rcode");
			orderId = obj.getString("orderid");
			if (obj.has("ordercmd")) {
				orderCmd = obj.getString("ordercmd");
			}
			if (obj.has("")) {
				extra = obj.getString("");
			}
			// The session value is read without being kept; if it is missing, the exception is
			// caught like any other.
			obj.getString("session");
			obj.getString("");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
