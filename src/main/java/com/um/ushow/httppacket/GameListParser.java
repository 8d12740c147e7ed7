/*
 * Builds a list of GameInfo objects from the optional "gamelist" array, letting each GameInfo
 * parse its own element; JSONException propagates to the caller.
 */
package com.um.ushow.httppacket;

import org.json.JSONException;
import com.um.ushow.data.GameInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameListParser extends BaseParser {
	
	/**游戏列表*/
	public ArrayList games;
	@Override
	public void parser(JSONObject obj) throws JSONException {
		if(obj.has("gamelist")) {
			JSONArray array = obj.getJSONArray("gamelist");
			// games stays null when the key is absent or the array is empty, so callers get null
			// rather than an empty list.
			if(array != null && array.length() > 0) {
				games = new ArrayList();
				int length = array.length();
				for(int i = 0; i < length; ++i) {
					GameInfo game = new GameInfo();
					game.parser(array.getJSONObject(i));
					games.add(game);
				}
			}
		}
	}


}
