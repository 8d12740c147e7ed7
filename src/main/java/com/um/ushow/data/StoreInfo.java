/*
 * Parses a store's name and a sign string, mapping the sign to its index in tags.
 */
package com.um.ushow.data;

import android.text.TextUtils;

import com.um.ushow.httppacket.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreInfo extends BaseParser{

	private int tag;
	private String name;
	
	private final String[] tags = new String[] { "", "vip", "car" };
	
	public int getTag(){
		return tag;
	}
	
	public String getName(){
		return name;
	}
	
	@Override
	public void parser(JSONObject json) {
		try{
			String sign = getString(json, "sign");
			// The sign is lower-cased before matching, so "VIP" gives 1 and "car" gives 2. An
			// empty, null or unknown sign leaves tag unchanged. A JSONException is printed and
			// swallowed.
			if(!TextUtils.isEmpty(sign)){
				sign = sign.toLowerCase();
				for(int i = 0, len = tags.length; i < len; ++i){
					if(tags[i].equals(sign)){
						tag = i;
						break;
					}
				}
			}
			name = getString(json, "name");
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	@Override
	public String toString() {
		return String.format("Stroe name %s, Stroe tag %d", name, tag);
	}
	
}
