/*
 * Builds a LiveInfo2 from the room info reply. Most keys are optional and guarded by has() or by
 * the 0/"" helpers, but livestatus, islock and hasatt are read with getInt and must be present. A
 * missing one throws, the exception is only logged, and roomInfo keeps the fields set so far.
 * Nested arrays become LiveOption and ImageSpec arrays, and gameinfo is handed to GameInfo.parser.
 */
package com.um.ushow.httppacket;

import com.um.ushow.data.GameInfo;
import com.um.ushow.data.ImageSpec;
import com.um.ushow.data.LiveInfo2;
import com.um.ushow.data.LiveOption;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomInfoParser extends BaseParser {

	LiveInfo2 roomInfo;

	@Override
	public void parser(JSONObject json) {
		try {
			// Created before any read, so roomInfo is non-null after parser() even when parsing
			// fails part way.
			roomInfo = new LiveInfo2();
			roomInfo.uid = getLong(json, "uid");
			roomInfo.roomId = getLong(json, "roomid");
			roomInfo.hostId = getLong(json, "roomid");
			roomInfo.roomTitle = getString(json, "roomtitle");
			roomInfo.fmsUrl = getString(json, "fmsurl");
			roomInfo.setPoster(getString(json, "announcement"));

			if (json.has("announcementlink")) {
				roomInfo.setPicUrl(getString(json, "announcementlink"));
			}
			if (json.has("pchatmsg")) {
				roomInfo.setAnnouncement(getString(json, "pchatmsg"));
			}

			// Set after announcementlink, so when both keys exist the pchatmsglink value is the
			// one kept.
			if (json.has("pchatmsglink")) {
				roomInfo.setPicUrl(getString(json, "pchatmsglink"));
			}
			// livestatus and islock map to true only for the value 1.
			roomInfo.setLiving(json.getInt("livestatus") == 1); // 是否开播
			roomInfo.setFollowed(json.getInt("islock") == 1);
			if (json.has("nextlivetime")) {
				roomInfo.setSysNotice(getString(json, "nextlivetime"));
			}

			int featureFlag =  json.getInt("hasatt");

			// Only hasatt values 2 and 3 turn this on; 0 or 1 leave it off.
			roomInfo.setPkOpen(featureFlag == 2 || featureFlag == 3 );

			if (json.has("nickname")) {
				roomInfo.setIconUrl(getString(json, "nickname"));
			}
			if (json.has("anchorgrade")) {
				roomInfo.setUserCount(json.getInt("anchorgrade"));// 主播等级
			}

			if (json.has("staruid")) {
				roomInfo.setPlayTime(json.getLong("staruid"));
			}
			// pchatmsg also feeds setAnnouncement above.
			if (json.has("pchatmsg")) {
				String str = BaseParser.getString(json, "pchatmsg");
				roomInfo.setTitle(str);
			}

			if (json.has("privatemsg")) {
				roomInfo.setSubtitle(BaseParser.getString(json, "privatemsg"));
			}


			if (json.has("viptype")) {
				roomInfo.setLv(json.getInt("viptype"));
			}
			if (json.has("viptime")) {
				roomInfo.setTag(json.getInt("viptime"));
			}
			if (json.has("talons")) {
				roomInfo.setType(json.getInt("talons"));
			}
			if (json.has("times")) {
				roomInfo.setStatus(json.getInt("times"));
			}

			// A missing weekstar reads as 0, so the flag defaults to false.
			roomInfo.setHidden(BaseParser.getInteger(json,"weekstar") > 0);
			if (json.has("fmsdata")) {
				JSONArray array = json.getJSONArray("fmsdata");
				int array_length = array.length();
				// An empty fmsdata array calls no setter, leaving options unset.
				if(array_length > 0) {
					LiveOption[] options =new LiveOption[array_length];
					for (int i = 0; i < array_length; i++) {
						JSONObject item = array.getJSONObject(i);
						// A missing type or url falls back to 0 or "", and only a default of 1
						// marks the entry true.
						options[i] = new LiveOption(
								BaseParser.getInteger(item, "type"),
								BaseParser.getString(item, "url"),
								BaseParser.getString(item, "name"),
								BaseParser.getInteger(item, "default") == 1
						);
					}
					roomInfo.setOptions(options);
				}
			}
			if (json.has("familyid")) {
				roomInfo.setLevel(json.getInt("familyid"));
			}

			if (json.has("famname")) {
				roomInfo.setExtra(getString(json, "famname"));
			}

			if (json.has("famsignurl")) {
				roomInfo.setAnnouncementUrl(getString(json, "famsignurl"));
			}

			if (json.has("type")) {
				roomInfo.setMode(json.getInt("type"));
			}

			if (json.has("neturldata")) {
				JSONArray array = json.getJSONArray("neturldata");
				int array_length = array.length();
				if(array_length > 0){
					ImageSpec[] specsArray = new ImageSpec[array_length];
					for (int i = 0; i < array_length; i++) {
						JSONObject item = array.getJSONObject(i);
						specsArray[i] = new ImageSpec();
						specsArray[i].url = getString(item, "url");
						// A missing width or height gives 0.
						specsArray[i].width = getInteger(item, "width") ;
						specsArray[i].height = getInteger(item, "height");
					}
					roomInfo.setBanners(specsArray);
				}
			}
			// flag is 0 when roomtype is absent.
			roomInfo.flag = getInteger(json, "roomtype");
			if(json.has("gameinfo")) {
				JSONObject tmp = json.getJSONObject("gameinfo");
				roomInfo.gameInfo = new GameInfo();
				roomInfo.gameInfo.parser(tmp);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
