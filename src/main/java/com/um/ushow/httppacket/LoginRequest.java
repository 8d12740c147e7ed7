/*
 * Builds a login request body with account type, user name and password; the three-argument
 * constructor uses account type 4.
 */
package com.um.ushow.httppacket;

import android.content.Context;

import com.um.ushow.net.RequestJson;

import org.json.JSONException;

public class LoginRequest extends RequestJson {

	public LoginRequest(Context context, String uid, String pwd) {
		this(context, uid, pwd, 4);
	}

	public LoginRequest(Context context, String uid, String pwd, int v) {
		super(context);
		try {
			put("accounttype", v).put("username", uid).put("userpwd", pwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
