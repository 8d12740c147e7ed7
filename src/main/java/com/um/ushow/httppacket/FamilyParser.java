/*
 * Fills a FamilyInfo from a family object whose key names vary: findKey picks among alternative
 * keys before each value is read. Optional fields are read only when their keys exist, and a
 * "manages" array is handed to FamilyMemberParser.parseMembers. Any exception, not only
 * JSONException, is printed and leaves family partly filled.
 */
package com.um.ushow.httppacket;

import com.um.ushow.data.FamilyInfo;
import com.um.ushow.data.FamilyMember;

import org.json.JSONArray;
import org.json.JSONObject;

public class FamilyParser extends BaseParser {
	FamilyInfo family;
	/**
	 * Stays -1 when the object has no "signstatus".
	 */
	int signStatus=-1;
	@Override
	public void parser(JSONObject obj) {
		try {
			family = new FamilyInfo();
			String key = findKey(obj, "familyname", "name");
			family.setName(getString(obj, key));
			family.setPosterUrl(getString(obj, "familypic"));
			family.setNotice(getString(obj, "title"));
			family.setChiefName(getString(obj, "leader"));
			key = findKey(obj, "nums", "familynum", "users");
			family.setMemberCount(obj.getInt(key));
			key = findKey(obj, "badge", "signurl");
			family.setBadgeUrl(getString(obj, key));
			family.setId(obj.getLong("familyid"));
			family.setDescription(getString(obj, "background"));
			key = findKey(obj, "status", "familystatus");
			// The status key is null-checked, so status stays unset when neither alternative is
			// present.
			if(null != key) {
				family.setStatus(obj.getInt(key));
			}
			if(obj.has("familytype"))
			{
				// The family type goes into the inherited dataCount; UserDetailParser reads it
				// back from there.
				dataCount = obj.getInt("familytype");
			}
			if(obj.has("signstatus")) {
				signStatus = obj.getInt("signstatus");
			}
			if(obj.has("signprice")) {
				// The "signprice" value is stored as the family's rank.
				family.setRank(obj.getInt("signprice"));
			}
			if(obj.has("manages")) {
				JSONArray ja = obj.getJSONArray("manages");
				FamilyMemberParser mp = new FamilyMemberParser();
				FamilyMember[] members = mp.parseMembers(ja);
				if(null != members) {
					family.setMembers(members);
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

}
