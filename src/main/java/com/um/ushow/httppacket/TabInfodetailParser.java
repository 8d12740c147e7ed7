/*
 * Reads a tab's detail page: banner settings, page flags and the room list from "roominfo". Each
 * room element becomes a Room with user count, id, name, level, poster, icon and live state, plus
 * a tag and claw count when present.
 */
package com.um.ushow.httppacket;

import com.um.ushow.data.Room;
import com.um.ushow.util.AppUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *    标签细节解析
 *
 */
public class TabInfodetailParser extends BaseParser implements Serializable{
	/**
	 * Tied to the app version code, as in MainTabInfoParser.
	 */
	private static final long serialVersionUID = AppUtils.getAppVersionCode();
	public Room room[];
	public String bannerJumpLink;
	public int isShowBanner;
	public String bannerpicUrl;
	public int endpage;
	public int stype;
	
	@Override
	public void parser(JSONObject obj) {
		try {
			
			isShowBanner = obj.getInt("banner");
			// Picture and link are read only when banner is 1; otherwise these fields keep their
			// earlier values.
			if(isShowBanner == 1)
			{
				bannerpicUrl = this.getString(obj, "purl");
				bannerJumpLink = this.getString(obj, "link");
			}
						
			stype = obj.getInt("stype");
			// When "endpage" is absent, the field keeps its previous value, 0 on a new instance.
			if(obj.has("endpage"))
			{
				endpage = obj.getInt("endpage");
			}			
						
			JSONArray ja = obj.getJSONArray("roominfo"); // 直播间信息
			int count = ja.length();
			// An empty roominfo sets room to null rather than a zero-length array, so callers must
			// check for null.
			if (count > 0) {
				room = new Room[count];
			} else {
				room = null;
			}
			for (int i = 0; i < count; i++) {
				JSONObject jo = ja.getJSONObject(i);
				
				Room node = new Room();
				node.setUserCount(jo.getInt("users"));//房间的人数
				node.setRoomId(jo.getInt("roomid"));//房间ID
				node.setName(this.getString(jo, "nickname"));//房间名称
				if(jo.has("tagimg")){
			    	node.setTag(jo.getInt("tagimg"));
				}
				node.setLv(jo.getInt("anchorlevel"));//房间等级
				node.setPosterPicUrl(this.getString(jo, "rpic"));
				// Only status 1 counts as live.
				node.setLiving(jo.getInt("status") == 1);
				if(jo.has("talons")){
					node.setClawNum(jo.getInt("talons"));
				}
				node.SetIconUrl(this.getString(jo, "icon"));//等级图标

				room[i] = node;
			}

			

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
