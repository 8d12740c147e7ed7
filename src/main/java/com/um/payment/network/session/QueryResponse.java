/*
 * Parses a session query reply into a session ID, a flow count and a list of ChannelInfo2 entries
 * built from the channelinfo array; the getters expose those results after parseJson runs.
 */
package com.um.payment.network.session;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class QueryResponse {
	private String sessionId;
	private String flowCount;
	private List<ChannelInfo2> channels;

	public final class ChannelInfo2 {
		public String channelId;
		public int channelFee;
		public String channelMsg;
		public String smsPort;
		public String extra;
	}

	public final String getSessionId() {
		return sessionId;
	}

	public final String getFlowCount() {
		return flowCount;
	}

	public final List<ChannelInfo2> getChannels() {
		return channels;
	}

	/**
	 * 从json解析流程信息
	 * 
	 * @param obj 数据
	 */
	public final void parseJson(JSONObject obj) {
		try {
			if (obj == null) {
				return;
			}
			// Fields are read in order and the first missing one throws, so a reply without
			// flowcnt keeps sessionId but leaves flowCount and channels null.
			sessionId = obj.getString("sessionid");
			// datetime, forceupdate, paystatus and channelcnt are read without keeping their
			// values, but a missing one still throws.
			obj.getString("datetime");
			obj.getInt("forceupdate");
			obj.getInt("paystatus");
			flowCount = obj.getString("flowcnt");
			obj.getInt("channelcnt");
			if (obj.has("channelinfo")) {
				JSONArray array = obj.getJSONArray("channelinfo");
				if (array != null) {
					// The list is created before the loop, so a failure on the third item leaves
					// the first two entries in channels.
					channels = new ArrayList<ChannelInfo2>();
					int size = array.length();
					for (int i = 0; i < size; i++) {
						JSONObject item = array.getJSONObject(i);
						ChannelInfo2 ci = new ChannelInfo2();
						ci.channelId = item.getString("channelid");
						item.getInt("channeltype");
						ci.channelFee = item.getInt("channelfee");
						ci.channelMsg = item.getString("channelmsg");
						ci.smsPort = item.getString("smsport");
						ci.extra = item.getString("");
						channels.add(ci);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
