/*
 * Reads a lucky-draw result: the four integer keys are required, an isluckywin of 1 means a win,
 * and winInfo stays null when wininfo is absent.
 */
package com.um.ushow.httppacket;

import org.json.JSONException;
import org.json.JSONObject;

public class LuckyWinParser extends BaseParser {
	public int roomId;
	public int presentId;
	public int currAmount;
	public boolean isLuckyWin; // 1中奖
	public String winInfo;
	@Override
	public void parser(JSONObject json) {
		try {
			roomId = json.getInt("roomid");
			presentId = json.getInt("presentid");
			currAmount = json.getInt("curramount");
			isLuckyWin = json.getInt("isluckywin") == 1;
			if (json.has("wininfo")) {
				winInfo = getString(json, "wininfo");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
