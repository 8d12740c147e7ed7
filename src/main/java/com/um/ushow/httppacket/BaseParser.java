/*
 * Base for the JSON reply parsers: each subclass fills its fields in parser(), and the static
 * helpers turn absent keys into 0 or "" instead of an exception.
 */
package com.um.ushow.httppacket;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有Parser的基类
 * 
 */
abstract public class BaseParser {

	int dataCount;
	String text;

	/**
	 * Returns the first of keys, in argument order, that json contains, or null when none match.
	 */
	public static final String findKey(JSONObject json, String... keys) {
		String key = null;
		for (String k : keys) {
			if (json.has(k)) {
				key = k;
				break;
			}
		}
		return key;
	}

	public static final int getInteger(JSONObject json, String key) throws JSONException {
		return json.has(key) ? json.getInt(key) : 0;
	}

	public static final long getLong(JSONObject json, String key) throws JSONException {
		return json.has(key) ? json.getLong(key) : 0;
	}

	/**
	 * Never returns null: an absent key, an empty value or text like " NULL " all give "".
	 */
	public static final String getString(JSONObject json, String key) throws JSONException {
		String value;
		if (!json.has(key)) {
			value = "";
		} else {
			value = json.getString(key);
			if (TextUtils.isEmpty(value)) {
				value = "";
			} else {
				if (value.trim().toLowerCase().equals("null")) {
					value = "";
				}
			}
		}
		return value;
	}

	abstract public void parser(JSONObject json) throws JSONException;

}
