/*
 * Reads the notice poll reply: perminutes is required, and a PushInfo is built only when noticeid
 * is present, so notice stays null otherwise.
 */
package com.um.ushow.httppacket;

import com.um.ushow.data.PushInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeParser extends BaseParser {
	public long perMinutes;
	public PushInfo notice;

	@Override
	public void parser(JSONObject json) {
		try {
			perMinutes = json.getLong("perminutes");
			if (json.has("noticeid")) {
				// Null when titlepic is absent, but "" when it is present and empty.
				String url = json.has("titlepic") ? getString(json,
						"titlepic") : null;
				notice = new PushInfo(json.getInt("noticeid"),
						getString(json, "jumpurl"), url,
						json.getInt("titletype"));
				notice.setBody(getString(json, "pushbutton"));
				notice.setPushType(json.getInt("buttontype"));
				notice.setSubject(getString(json, "pushexplain"));
				notice.setTitle(getString(json, "title"));
				notice.setPushUrl(getString(json, "source"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
