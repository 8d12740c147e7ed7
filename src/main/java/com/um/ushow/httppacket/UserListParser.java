/*
 * Reads a user or ranking list into UserInfo entries for Response.getUserInfos, taking the
 * userinfo array when present and otherwise rankinfo; with neither, users stays null. When
 * datacount is present it goes into the shared dataCount.
 */
package com.um.ushow.httppacket;

import com.um.ushow.data.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserListParser extends BaseParser {
	public UserInfo[] users;

	@Override
	public void parser(JSONObject json) {
		try {
			JSONArray infos = json.has("userinfo") ? json
					.getJSONArray("userinfo") : json.has("rankinfo") ? json
					.getJSONArray("rankinfo") : null;
			if (json.has("datacount")) {
				dataCount = json.getInt("datacount");
			}
			if (infos != null) {
				int len = infos.length();
				users = new UserInfo[len];
				for (int i = 0; i < len; i++) {
					// json is reused for the current entry; uid is required, so a missing one
					// stops the loop and leaves the later slots null.
					json = infos.getJSONObject(i);
					UserInfo u = new UserInfo();
					u.setUserId(json.getInt("uid"));
					u.setNickname(getString(json, "nickname"));

					if (json.has("headpic")) {
						u.setHeadUrl(getString(json, "headpic"));
					}

					// Checked after headpic, so imageurl wins when an entry has both.
					if (json.has("imageurl")) {
						u.setHeadUrl(getString(json, "imageurl"));
					}

					// Each remaining key is optional; an absent one calls no setter.
					if (json.has("anchorlevel")) {
						u.setAnchorGrade(json.getInt("anchorlevel"));
					}

					if (json.has("magnate")) {
						u.setRichGrade(json.getInt("magnate"));
					}

					if (json.has("roomcost")) {
						u.setRoomCost(json.getInt("roomcost"));
					}

					if (json.has("sex")) {
						u.setSex(json.getInt("sex"));
					}

					if (json.has("islive")) {
						u.setLiveState(json.getInt("islive"));
					}

					if (json.has("badge")) {
						u.setSignature(getString(json, "badge"));
					}

					if (json.has("talon")) {
						u.setZone(json.getInt("talon"));
					}

					users[i] = u;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
