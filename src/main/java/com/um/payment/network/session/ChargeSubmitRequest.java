/*
 * Builds a charge-submit body by repeating the fields of a ChargeDetailRequest and appending a
 * list of session IDs. Callers pass the detail through setRequest and the sessions through
 * setSessions before calling toJson. Both setters store the references they receive, so later
 * changes to that detail or list appear in the output.
 */
package com.um.payment.network.session;

import com.um.payment.network.model.CommonJsonParams;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ChargeSubmitRequest {
	private ChargeDetailRequest request;
	private List<SessionItem> sessions;

	public final class SessionItem {
		public String sessionId;
	}

	public final void setSessions(List<SessionItem> sis) {
		sessions = sis;
	}

	public final void setRequest(ChargeDetailRequest detail) {
		request = detail;
	}

	public final String toJson() {
		CommonJsonParams obj = new CommonJsonParams();
		try {
			// With no detail request set, nothing is put, and the result is the string form of a
			// fresh CommonJsonParams; the sessions are then not written either.
			if (request != null) {
				obj.put("", request.model);
				obj.put("fsub", request.romVersion);
				obj.put("", request.romBuild);
				obj.put("brand", request.brand);
				obj.put("", request.operator);
				obj.put("", request.serviceCode);
				obj.put("imsi", request.imsi);
				obj.put("imei", request.imei);
				obj.put("timi", request.nimei);
				obj.put("", request.extra);
				obj.put("cpname", request.cpName);
				obj.put("", request.appId);
				obj.put("pid", request.pid);
				obj.put("cmode", request.cMode);
				obj.put("", request.reserved);
				obj.put("camt", request.cpAmount);
				obj.put("apname", request.appName);
				obj.put("corpId", request.corpId);
				obj.put("commUrlParam", (Object) null);

				// Same rule as ChargeDetailRequest: one curlst row when item is set, otherwise an
				// empty array.
				JSONArray array = new JSONArray();
				if (request.item != null) {
					JSONObject sobj = new JSONObject();

					sobj.put("lstnam", request.item.listName);
					sobj.put("", request.item.listId);
					sobj.put("", 0);
					sobj.put("rr", request.item.rowRef);
					sobj.put("", request.item.rowValue);
					sobj.put("", request.item.rowExtra);
					sobj.put("", request.item.rowExtra2);
					array.put(sobj);
				}
				obj.put("curlst", array);

				// Each session becomes an object with a sessionid key; a null or empty list still
				// writes an empty array.
				JSONArray sarray = new JSONArray();
				if (sessions != null) {
					int size = sessions.size();
					if (size > 0) {
						for (int i = 0; i < size; i++) {
							JSONObject sObj = new JSONObject();
							sObj.put("sessionid", sessions.get(i).sessionId);
							sarray.put(sObj);
						}
					}
				}
				obj.put("", sarray);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

}
