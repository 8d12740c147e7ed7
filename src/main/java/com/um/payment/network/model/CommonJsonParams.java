/*
 * A JSONObject that starts filled with the shared request parameters under "commparam" and, when
 * given, the user id under "uid". Request models add their own keys to it and then call toString.
 */
package com.um.payment.network.model;

import android.content.Context;

import com.um.network.params.UMCommonNetworkParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc: 将通用参数封装到Params 
 */
public final class CommonJsonParams extends JSONObject {
	
	public CommonJsonParams() {
		
	}
	
	public CommonJsonParams(Context context) {
		try {
			put("commparam", UMCommonNetworkParams.getCommonUrlParams(context));
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}
	
	public CommonJsonParams(Context context, long uid) {
		try {
			put("commparam", UMCommonNetworkParams.getCommonUrlParams(context));
			put("uid", uid);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}
	
	
}
