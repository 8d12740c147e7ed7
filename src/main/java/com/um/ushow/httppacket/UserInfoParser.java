/*
 * Creates a UserInfo from the object and copies a few extra values into it and into the inherited
 * text and dataCount fields.
 */
package com.um.ushow.httppacket;

import com.um.ushow.data.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoParser extends BaseParser {
	public UserInfo userInfo;

	@Override
	public void parser(JSONObject obj) {
		if (obj != null) {
			try {
				userInfo = new UserInfo(obj);
				if (obj.has("netpassword")) {
					text = getString(obj, "netpassword");
				}
				// Both flags are true only for positive values; the "invitetask" value also goes
				// into dataCount.
				userInfo.setMuted(getInteger(obj, "car") > 0);
				userInfo.setBlocked(getInteger(obj, "invitetask") > 0);
				dataCount = getInteger(obj, "invitetask");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
