/*
 * Puts the user's balance into the inherited dataCount from whichever of three keys findKey finds,
 * and reads the VIP type and wealth level.
 */
package com.um.ushow.httppacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 身上余额
 */
public class UserBalanceParser extends BaseParser {
	
	/**vip类型*/
	int vipType;
	/**财富等级*/
	int richLevel;
	@Override
	public void parser(JSONObject obj) {
		try {
			/* 解析身上货币 */
			String key = findKey(obj, "leftcoins", "balance","talons");
			if (null != key) {
				dataCount = obj.getInt(key);
			}
			
			// viptype wins when both keys exist; with neither, vipType keeps its previous value.
			if(obj.has("viptype")) {
				vipType = obj.getInt("viptype");
			} else if(obj.has("cars")) {
				vipType = obj.getInt("cars");
			}
			richLevel = getInteger(obj, "richlevel");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
