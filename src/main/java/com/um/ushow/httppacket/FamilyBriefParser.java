/*
 * Builds a fresh FamilyInfo from a JSON object's family id and name, also keeping its status and
 * rich level.
 */
package com.um.ushow.httppacket;

import com.um.ushow.data.FamilyInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class FamilyBriefParser extends FamilyParser{

	int richLevel = 0;
	@Override
	public void parser(JSONObject obj) {
		family = new FamilyInfo();
		try {
			family.setId(obj.getLong("familyid"));
			family.setName(getString(obj, "familyname"));
			// A missing or non-numeric familyid or status throws before the later fields are read,
			// so they stay at earlier values.
			dataCount = obj.getInt("status");
			richLevel = getInteger(obj, "richlevel");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
}
