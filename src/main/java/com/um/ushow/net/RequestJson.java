/*
 * JSON request body that always starts with a "commparam" entry built from the context. The other
 * constructors also add a uid and a timestamp. The timestamp is added only when non-empty. A
 * JSONException is printed, which leaves the object holding only the entries put before the
 * failure.
 */
package com.um.ushow.net;

import android.content.Context;
import android.text.TextUtils;

import com.um.ushow.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求包json基类
 *
 */
public class RequestJson extends JSONObject {
   public RequestJson(Context context) {
        try {
			put("commparam", AppUtils.buildUrlWithPackage(context));
		} catch (JSONException e) {
			e.printStackTrace();
		}
   }
   public RequestJson(Context context,long suid,String timestamp) {
        try {
			put("commparam", AppUtils.buildUrlWithPackage(context));
			// The uid is stored as a long number, not as a string.
			put("uid", suid);
			if(!TextUtils.isEmpty(timestamp)){
			    put("timestamp", timestamp);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
   }
   public RequestJson(Context context,String timestamp) {
        try {
			put("commparam", AppUtils.buildUrlWithPackage(context));
			if(!TextUtils.isEmpty(timestamp)){
			    put("timestamp", timestamp);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
   }
}
