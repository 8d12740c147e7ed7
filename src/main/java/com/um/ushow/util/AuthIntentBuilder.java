/*
 * Packs the stored user and app fields into JSON, encrypts it with CipherUtil when it can, and
 * starts an activity that carries the result and its encryption flag as intent extras. One shared
 * instance holds the context and all fields, so setUserInfo and setExtraInfo must run before
 * launch for their values to be sent. A cipher failure sets encryptMode to 0 for good, so every
 * later launch on this instance sends plain JSON.
 */
package com.um.ushow.util;

import android.content.Context;
import android.content.Intent;

import com.um.ushow.main.WelcomeActivity;

import org.json.JSONObject;

public class AuthIntentBuilder {
	private static AuthIntentBuilder instance;
	private String appKey;
	private String nickname;
	private String username;
	private int gender;
	private String headUrl;
	private String authToken;
	private String extraA,extraB,extraC,extraD,extraE;
	private String appId;
	public static final byte[] key = new byte[]{}; 
	private int  encryptMode = 1;
	private Context context;

	private AuthIntentBuilder(Context context,String appKey){
		instance = this;
		this.appKey = appKey;
		this.context = context;
	}
	
	/**
	 * Returns null for a null or empty appKey; otherwise the first call creates the instance and
	 * later calls return it, ignoring their own context and appKey.
	 */
	public static AuthIntentBuilder getInstance(Context context,String appKey){
		if(appKey == null || appKey.length() <= 0){
			return null;
		}
		if(instance == null){
			instance = new AuthIntentBuilder(context,appKey);
		}
		
		return instance;
	}
	
	/**
	 * Returns 1 once the activity is started and 0 if an exception left no parameter string;
	 * exceptions are swallowed. Null or empty string fields are omitted, while gender and fromType
	 * are always written, so an unset gender goes as 0.
	 */
	public int launch(Intent intent,int fromType,String fromParam,boolean launchDirectly){
		
		JSONObject json = new JSONObject();
		String param = "";
		if(json != null){
			
			try {
				json.put("", appKey);
				if(authToken != null && authToken.length() > 0){
					json.put("authtoken", authToken);
				}
				if(nickname != null && nickname.length() > 0){
					json.put("nickname", nickname);
				}
				if(username != null && username.length() > 0){
					json.put("username", username);
				}
				json.put("gender", gender);
				if(headUrl != null && headUrl.length() > 0){
					json.put("headurl", headUrl);
				}
				
				if(extraA != null && extraA.length() > 0){
					json.put("", extraA);
				}
				if(extraB != null && extraB.length() > 0){
					json.put("", extraB);
				}
				if(extraC != null && extraC.length() > 0){
					json.put("", extraC);
				}
				if(extraD != null && extraD.length() > 0){
					json.put("", extraD);
				}
				if(appId != null && appId.length() > 0){
					json.put("appid", appId);
				}
				if(extraE != null && extraE.length() > 0){
					json.put("", extraE);
				}
				
				json.put("ftype", fromType);
				if(fromParam != null && fromParam.length() > 0){
					json.put("fparam",fromParam);
				}
				
				String random = json.toString();
				param = random;
				// If the cipher returns null, the plain JSON already in param is sent and
				// sparamenc below carries 0.
				if(encryptMode == 1){
					random = CipherUtil.encrypt(key, random.getBytes());
					if(random != null){
						param = random;
					}else{
						//option加密的保底方案
						encryptMode = 0;
					}
				}
			} catch (Exception e) {
			}
		}
		
		if(param.length() > 0){
			if(intent == null){
				intent = new Intent();
			}
			intent.putExtra("sparamenc", encryptMode);
			intent.putExtra("sparam", param);
			// Without launchDirectly the target becomes WelcomeActivity; otherwise the intent
			// keeps whatever target it had.
			if(!launchDirectly){
				intent.setClass(context, WelcomeActivity.class);
			}
			context.startActivity(intent);
			return 1;
		}
		return 0;
	}
	
	public void setUserInfo(String nickName,String uid,int gender,String avatarUrl,String token){
		this.nickname = nickName;
		this.username = uid;
		this.gender = gender;
		this.headUrl = avatarUrl;
		this.authToken = token;
	}
	
	public void setExtraInfo(String extraA, String extraB,String extraC,String extraD){
		this.extraA = extraA;
		this.extraB = extraB;
		this.extraC = extraC;
		this.extraD = extraD;
	}
}
