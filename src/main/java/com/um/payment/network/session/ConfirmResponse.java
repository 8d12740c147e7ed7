/*
 * Parses a confirmation reply into a result code and, when a data object exists, a ConfirmInfo
 * holding the order ID, the showcp value and the fee tips; the getters return whatever parsing
 * left.
 */
package com.um.payment.network.session;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfirmResponse {
	private int resultCode;
	private ConfirmInfo info;

	/**
	 * showCp and feeTips are private, but the enclosing class's parseJson assigns them directly,
	 * which Java allows for inner classes.
	 */
	public final class ConfirmInfo {
		public String orderId;
		private int showCp;
		private String feeTips;

		public final int getShowCp() {
			return showCp;
		}

		public final String getFeeTips() {
			return feeTips;
		}
	}

	public final int getResultCode() {
		return resultCode;
	}

	public final ConfirmInfo getInfo() {
		return info;
	}

	/**
	 * 从json中解析
	 * 
	 * @param obj 数据
	 */
	public final void parseJson(JSONObject obj) {
		if (obj == null) {
			return;
		}
		// The first missing or mistyped field throws; the exception is caught and printed, and
		// earlier assignments are kept.
		try {
			obj.getInt("errcode");
			resultCode = obj.getInt("");
			obj.getString("msg");
			if (obj.has("data")) {
				JSONObject subObj = obj.getJSONObject("data");
				if (subObj != null) {
					info = new ConfirmInfo();
					info.orderId = subObj.getString("orderid");
					info.showCp = subObj.getInt("showcp");
					info.feeTips = subObj.getString("feetips");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
