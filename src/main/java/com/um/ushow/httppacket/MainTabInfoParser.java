/*
 * Parses the "tabinfo" array into TabInfo objects and keeps only those that checkTabInfoSupport
 * accepts. Style 2 tabs also take their optional html urls, and any tab may take an optional sign.
 */
package com.um.ushow.httppacket;

import com.um.ushow.data.TabInfo;
import com.um.ushow.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 主界面 标签解析
 *
 */
public class MainTabInfoParser extends BaseParser implements Serializable{
	/**
	 * The serial version follows the app version code, so a serialized instance written by another
	 * app version fails to deserialize.
	 */
	private static final long serialVersionUID = AppUtils.getAppVersionCode();

	public ArrayList ti;

	
	/**
	 * 手机端是否支持 频道样式
	 * @param tabinfo 频道
	 * @return true 支持
	 */
	public static boolean checkTabInfoSupport(TabInfo tabinfo) {
		if(null != tabinfo) {
			if(tabinfo.style == 1 || tabinfo.style == 2) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void parser(JSONObject obj) {
		try {
			JSONArray ja = obj.getJSONArray("tabinfo");
			int count = ja.length();
			// Created even for an empty array, so after a successful parse ti is empty rather than
			// null.
			ti = new ArrayList();
			for(int i=0; i<count; i++) {
				JSONObject jo = ja.getJSONObject(i);
				int id = jo.getInt("tabid");
				String name = jo.getString("name");
				int dflag = jo.getInt("default");
				int style = jo.getInt("style");
				TabInfo tabInfo = new TabInfo(id,name,dflag,style);
				if(tabInfo.style == 2) {
					if(jo.has("htmlurl")) {
						tabInfo.SetHtmlUrl(jo.getString("htmlurl"));
					}
				}
				if(tabInfo.style == 2) {
					if(jo.has("shtmlurl")) {
						tabInfo.SetSHtmlUrl(jo.getString("shtmlurl"));
					}
				}
				if(jo.has("sign")) {
					tabInfo.SetsSign(jo.getString("sign"));
				}
				
				// Unsupported tabs are dropped, so the list can be shorter than the JSON array and
				// its indexes need not match it.
				if(checkTabInfoSupport(tabInfo))
				{
					ti.add(tabInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	
}
