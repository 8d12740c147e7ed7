/*
 * Turns a JSON array of member objects into FamilyMember entries; parser applies it to "alluser",
 * and FamilyParser calls parseMembers directly for a family's managers.
 */
package com.um.ushow.httppacket;

import com.um.ushow.data.FamilyMember;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FamilyMemberParser extends BaseParser {
	FamilyMember[] members;

	/**
	 * Returns a new array sized to ja and lets JSONException reach the caller instead of catching
	 * it here.
	 */
	public FamilyMember[] parseMembers(JSONArray ja) throws JSONException {
		int count = ja.length();
		// This local hides the field, so only parser stores a result into members.
		FamilyMember[] members = new FamilyMember[count];
		for(int i=0; i<count; i++) {
			JSONObject jo = ja.getJSONObject(i);
			members[i] = new FamilyMember(jo);
		}
		return members;
	}
	
	@Override
	public void parser(JSONObject obj) {
		try {
			JSONArray ja = obj.getJSONArray("alluser");
			members = parseMembers(ja);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
