/*
 * Holds one trumpet message: its id, room id, text and sender. It is built from JSON, or left
 * empty by the no-argument constructor.
 */
package com.um.ushow.data;

import com.um.ushow.httppacket.BaseParser;

import org.json.JSONObject;

public class TrumpetMessage {

	private int tpId;
	private long roomId;
	private String content;
	private UserInfo sender;
	
	public TrumpetMessage(){}
	
	
	public TrumpetMessage(JSONObject json)
	{
		// Any failure is swallowed and stops parsing, so fields set before it stay. For example, a
		// missing "roomid" keeps tpId but leaves roomId at 0 and sender and content null.
		try{
			tpId = json.getInt("tpid");
			roomId = json.getLong("roomid");
			sender = new UserInfo();
			sender.setUserId(json.getLong("fuid"));
			sender.setNickname(BaseParser.getString(json, "fnickname"));
			content = BaseParser.getString(json, "info");
		}catch(Exception e){
			
		}
	}

	public String getContent() {
		return content;
	}

	public UserInfo getSender() {
		return sender;
	}

	public long getRoomId() {
		return roomId;
	}

	@Override
	public String toString() {

		return String.format("id %d, roomid %d,content %s, sender %s",
				tpId, roomId, content, sender.toString());
	}
}
