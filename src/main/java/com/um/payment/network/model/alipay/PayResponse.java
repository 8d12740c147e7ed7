/*
 * Parses a JSON reply into errCode and, when "data" is present, a PayOrder made of string fields.
 */
package com.um.payment.network.model.alipay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc: 支付宝出生订单返回参数
 */
public final class PayResponse {
	
	private int errCode;
	
	public final int getErrCode() {
		return errCode;
	}

	private PayOrder order = null;
	
	public final PayOrder getOrder() {
		return order;
	}

	public final void parseResponse(JSONObject jsonObj) {
		try {
			if (null != jsonObj) {
				// getInt throws if the key is missing or not an integer. The catch below then
				// stops parsing, but fields already set keep their values.
				errCode = jsonObj.getInt("errcode");
				
				// "ret" and "msg" are read only to require that they exist. If either is missing,
				// parsing stops before "data" is reached.
				jsonObj.getInt("ret");
				
				jsonObj.getString("msg");
				
				if (jsonObj.has("data")) {
					JSONObject tempObj = (JSONObject) jsonObj.getJSONObject("data");
					if (null != tempObj) {
						// order is assigned before its fields are read, so a missing key leaves a
						// partly filled order visible through getOrder.
						order = new PayOrder();
						order.partner = tempObj.getString("partner");
						order.orderId = tempObj.getString("orderid");
						// "signtype" must be present, but its value is not kept.
						tempObj.getString("signtype");
						order.notifyUrl = tempObj.getString("notifyurl");
						order.alipaySysOrder = tempObj.getString("alipaysysorder");
						order.payAmount = tempObj.getString("payamount");			
						order.rsaPrivateKey = tempObj.getString("rsaprivatekey");
						order.rsaPublicKey = tempObj.getString("rsapulickey");	
						order.seller = tempObj.getString("seller");	
					}	
				}
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Every field is a String, including amounts and keys, exactly as read from "data".
	 */
	public final static class PayOrder {
		public String partner;

		public String orderId;
		
		public String notifyUrl; 

		public String alipaySysOrder;

		public String payAmount; 

		public String rsaPrivateKey; 

		public String rsaPublicKey; 
		
		public String seller; 
	}
	
}
