/*
 * Builds a map from each GiftType to the GiftInfo array of that type, taking the type count from
 * "typecount" and each type's gifts from "presentdata". Types with a non-empty "typesign" are left
 * out of the map. Gift fields are copied one by one through the inherited getInteger and
 * getString, and optional gift fields are set only when their keys exist.
 */
package com.um.ushow.httppacket;

import com.um.ushow.data.GiftInfo;
import com.um.ushow.data.GiftType;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftListParser extends BaseParser {
	public HashMap giftsByType;
	@Override
	public void parser(JSONObject obj) {
		try {
			// The loop runs to typecount, not to the length of "typedata"; if typecount is larger,
			// getJSONObject throws past the end and the map keeps the types read so far.
			final int count = obj.getInt("typecount");
			giftsByType = new HashMap(count);
			JSONArray ja = obj.getJSONArray("typedata");
			for (int i = 0; i < count; i++) {
				JSONObject jo = ja.getJSONObject(i);

				GiftType type = new GiftType(
						getInteger(jo, "typeid"),
						getString(jo, "typename"),
						getInteger(jo, "presentcount")
						);
				if(jo.has("typesign")) {
					String sign =getString(jo, "typesign");
					type.setDesc(sign);
					// types carrying a sign are skipped
					if(sign != null && sign.length() > 0) {
						continue;
					}
				}
				// hashValue records the position in typedata, so skipped types leave gaps; with
				// type 1 skipped the stored values are 0, 2, 3.
				type.hashValue = i;
				JSONArray gifts = jo.getJSONArray("presentdata");

				final int length = gifts.length();
				GiftInfo ug[] = new GiftInfo[length];
				for (int j = 0; j < length; ++j) {
					JSONObject go = gifts.getJSONObject(j);
					GiftInfo gift = new GiftInfo();

					gift.setmId(getInteger(go, "presentid"));
					gift.setmName(getString(go, "presentname"));
					gift.setmImageUrl(getString(go, "imageurl"));
					gift.setmPrice(getInteger(go, "needamount"));
					gift.setmCommission(getInteger(go, "getamount"));
					gift.setmDesc(getString(go, "description"));
					// The "num" value feeds both the effect time here and the trigger number
					// below.
					gift.setmEffectTime(getInteger(go, "num"));
					gift.setmEffectType(getInteger(go, "showtype"));
					gift.setmTriggerNum(getInteger(go, "num"));
					gift.setmGifUrl(getString(go, "specialimg"));
					gift.setDisplayArea(getInteger(go, "position"));
					gift.setmSmsCharge(getInteger(go, "isshowprice"));
					if(go.has("price")) {
						gift.setmSmsChargePrice(getInteger(go, "price"));
					}
					if(go.has("feeid")) {
						gift.setmSmsChargeId(getString(go, "feeid"));
					}
					if(go.has("property")) {
						gift.setmProperty(getInteger(go, "property"));
					}
					if(go.has("icon")) {
						gift.setmLeftTopIconUrl(getString(go, "icon"));
					}
					if(go.has("tlimit")) {
						gift.setmIsTimelimit(getInteger(go, "tlimit"));
					}
					if(go.has("isclose")) {
						gift.setmIstimeout(getInteger(go, "isclose"));
					}
					ug[j] = gift;
				}
				// GiftType is the key, so lookups in this map depend on how GiftType defines
				// equality and hashing.
				giftsByType.put(type, ug);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
