/*
 * Builds a new LeagueInfo for each object in the league array, in array order, copying five string
 * fields. An empty array gives an empty list, and any exception, a non-object element included,
 * drops the partial list.
 */
package com.zalmelio.brothers.utils;

import com.zalmelio.brothers.bean.LeagueInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class JsonUtil {

	/** 解析 {"league":[...]} 的推荐应用列表; 解析失败返回 null */
	public static List<LeagueInfo> getLeagueInfos(String json) {
		try {
			JSONArray array = new JSONObject(json).getJSONArray("league");
			List<LeagueInfo> infos = new ArrayList<LeagueInfo>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				LeagueInfo info = new LeagueInfo();
				// optString gives an empty string, not null, when a key is absent, so every field
				// set here is non-null.
				info.setNextPage(item.optString("nextPage"));
				info.setImgUrl(item.optString("imgUrl"));
				info.setAppName(item.optString("appName"));
				info.setPackageName(item.optString("packageName"));
				info.setDescribe(item.optString("describe"));
				infos.add(info);
			}
			return infos;
		} catch (Exception e) {
			return null;
		}
	}
}
