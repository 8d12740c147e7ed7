/*
 * Holds the app-wide configuration reply: parser() copies server time, host addresses, resource
 * version stamps and login parameters into public fields, plus an optional list of pname strings.
 * Missing keys fall back to 0 or "" through the BaseParser helpers. A JSONException is only
 * logged, so fields set before it keep their values and the rest stay at their defaults.
 */
package com.um.ushow.httppacket;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GlobalConfig extends BaseParser {

	public long serverTime;// 系统时间
	public String csIp;// CS服务器地址
	public String csPort;// CS服务器端口
	public long presentTime;// 礼物版本更新时间戳
	public long chargeTime;// 充值内容版本更新时间戳
	public long logoTime;// 启动logo版本更新时间戳
	public String fdfsHost;// FDFS服务器地址
	public String apiHost;// API接口地址
	public long expressionTime;// 表情资源版本更新时间戳
	public int adStatus;// 广告状态
	public String newApk;//最新apk地址
	public String loginParam;// 登录参数
	public String loginParamIndex;
	public String loginParamExtra;
	
	/**
	 * Null unless preventstr is a non-empty array; holds only non-empty pname values.
	 */
	public ArrayList preventStrings;// preventstr中的pname列表

	@Override
	public void parser(JSONObject json) {
		try {
			this.serverTime = getLong(json, "time");
			this.csIp = getString(json, "csip");
			this.csPort = getString(json, "csport");
			this.presentTime = getLong(json, "presenttime");
			this.chargeTime = getLong(json, "chargetime");
			this.logoTime = getLong(json, "logotime");
			this.fdfsHost = getString(json, "fdfshost");
			this.apiHost = getString(json, "apihost");
			this.expressionTime = getLong(json, "expressiontime");
			this.adStatus = getInteger(json, "adstatus");
			this.newApk  = getString(json, "newapk");
			// The three login fields are set only when loginparam is present and otherwise stay
			// null; loginParamIndex is the integer as text, "0" when its key is absent.
			if (json.has("loginparam")) {
				this.loginParam = getString(json, "loginparam");
				this.loginParamIndex = String.valueOf(getInteger(json, "loginparamindex"));
				this.loginParamExtra = getString(json, "loginparamextra");
			}

			if (json.has("preventstr")) {
				JSONArray array = json.getJSONArray("preventstr");
				if(array != null && array.length() > 0){
					preventStrings = new ArrayList();
					for (int i = 0; i < array.length(); i++) {
						String item= getString(array.getJSONObject(i), "pname");
						if(!TextUtils.isEmpty(item)) preventStrings.add(item);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public long getTimestamp() {
		return serverTime;
	}

	@Override
	public String toString() {
		return String
				.format("GlobalConfigParser : lServerTime %d, sCsIp %s, sCsPort %s, lPresentStamp %d, lChargeListStamp %d, lStartLogoStamp %d, iFdfsHost %s, iApiHost %s, %d, iAdstatus: %d",
						serverTime, csIp, csPort, presentTime, chargeTime, logoTime, fdfsHost,
						apiHost, expressionTime, adStatus);
	}
}
