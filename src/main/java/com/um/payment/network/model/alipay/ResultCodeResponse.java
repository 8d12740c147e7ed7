/*
 * Reads the integer "ResultCode" from a JSON reply. If the key is missing or not an integer, the
 * error is printed and resultCode keeps its previous value, 0 by default.
 */
package com.um.payment.network.model.alipay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc: 支付宝出生订单返回参数
 */
public final class ResultCodeResponse {

	private int resultCode;

	public final int getResultCode() {
		return resultCode;
	}

	public final void parseResponse(JSONObject jsonObj) {
		try {
			if (null != jsonObj) {
				resultCode = jsonObj.getInt("ResultCode");
			}

		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}

}
