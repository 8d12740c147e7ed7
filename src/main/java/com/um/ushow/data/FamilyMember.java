/*
 * Builds a family member from a user JSON object, storing the "badge" value in the signature field
 * and adding an integer family type.
 */
package com.um.ushow.data;

import org.json.JSONObject;

import com.um.ushow.httppacket.BaseParser;

public class FamilyMember extends UserInfo{
    private int familyType;

	public FamilyMember() {
		super();
	}
	
	public FamilyMember(JSONObject object){
		super(object);
		// Any parse error is swallowed, so a failure on "badge" leaves familyType at 0.
		try {
			setSignature(BaseParser.getString(object, "badge"));
			setFamilyType(BaseParser.getInteger(object, "familytype"));
		} catch (Exception e) {
		}
	}

	public void setFamilyType(int familyType) {
		this.familyType = familyType;
	}
}
