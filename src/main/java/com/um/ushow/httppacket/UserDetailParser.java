/*
 * Extends UserInfoParser to build a full profile: after creating UserInfo from the object, it
 * attaches photos, badges built as CarInfo, family data through FamilyParser and a vipinfo list.
 * Each section runs only when its key exists. dataCount starts at -1 and takes the family's status
 * when a family is present.
 */
package com.um.ushow.httppacket;

import com.um.ushow.data.CarInfo;
import com.um.ushow.data.ItemGroup;
import com.um.ushow.data.PhotoNode;
import com.um.ushow.data.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDetailParser extends UserInfoParser {
	ItemGroup[] vipInfos;
	@Override
	public void parser(JSONObject obj) {
		if (obj != null) {
			// Reset so that a profile without a family reports -1.
			dataCount = -1;
			try {
				userInfo = new UserInfo(obj);
				if (obj.has("showpic")) {
					JSONArray ja = obj.getJSONArray("showpic");// 相片信息
					int count = ja.length();
					// An empty photo array leaves the user's photo list untouched.
					if (count > 0) {
						ArrayList photoList = new ArrayList(count);
						for (int i = 0; i < count; i++) {
							JSONObject jo = ja.getJSONObject(i);
							PhotoNode node = new PhotoNode(
									jo.getInt("showpicid"),
									getString(jo, "showpicpath"),
									getString(jo, "showsmallpic"), false);
							photoList.add(node);
						}
						userInfo.setPhotoNodes(photoList);
					}
				}

				if (obj.has("carpic")) {
					JSONArray ja = obj.getJSONArray("carpic");
					int count = ja.length();
					if (count > 0) {
						CarInfo[] multiBadge = new CarInfo[count];
						for (int i = 0; i < count; i++) {
							JSONObject jo = ja.getJSONObject(i);
							// A present outtime is multiplied by 1000, so 1700 becomes 1700000; a
							// missing one gives 0.
							long time = jo.has("outtime") ? jo
									.getLong("outtime") * 1000 : 0;
							CarInfo multiBadgeNode = new CarInfo(
									jo.getInt("carpicid"),
									getString(jo, "carpicname"),
									getString(jo, "carpicpath"), null, 0,
									time);
							multiBadgeNode
									.setSelected(jo.getInt("setornot") == 1);
							multiBadge[i] = multiBadgeNode;
						}
						userInfo.setBadges(multiBadge);
					}
				}

				if (obj.has("family")) {
					JSONObject jo = obj.getJSONObject("family");
					FamilyParser parser = new FamilyParser();
					parser.parser(jo);
					userInfo.setVipInfo(parser.family);
					// FamilyParser put familytype in its dataCount, so the values change places:
					// this parser's dataCount takes the family status, and the family's status
					// takes the familytype value.
					dataCount = parser.family.getStatus();
					parser.family.setStatus(parser.dataCount);
					// When hassign is 1, the family badge url is stored as the user's signature.
					if(jo.has("hassign")) {
						boolean r = jo.getInt("hassign") == 1;
						if(r && null != parser.family) {
							userInfo.setSignature(parser.family.getBadgeUrl());
						}
					}
				}
				if (obj.has("vipinfo")) {
					JSONArray ja = obj.getJSONArray("vipinfo");
					int count = ja.length();
					vipInfos = new ItemGroup[count];
					for (int i = 0; i < count; i++) {
						JSONObject jo = ja.getJSONObject(i);
						long deadline = jo.getLong("outtime");
						ItemGroup info = new ItemGroup(jo.getInt("viptype"),
								deadline >= 1 ? deadline * 1000 : deadline);
						vipInfos[i] = info;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
