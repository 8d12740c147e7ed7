/*
 * Reads an incoming message: parseBody takes sender, target, room, type, global flag and time
 * through InPacket's getters, rebuilds the message list from the "msg" array and logs the packet's
 * string form. The getters then expose the parsed values.
 */
package com.um.ushow.packet;

import org.json.JSONException;
import com.um.ushow.data.MessageList;
import com.um.ushow.util.EventLogger;

import java.nio.ByteBuffer;

import org.json.JSONArray;

public class UserMsgRecvPacket extends InPacket{

	private long srcUid;
	private long toUid;
	private long roomId;
	private int msgType;
	private int time;
	private int globalLead;
	private MessageList roomMsg;
	
	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public void setRoomMsg(MessageList roomMsg) {
		this.roomMsg = roomMsg;
	}
	@Override
	protected void parseBody(ByteBuffer byteBuffer) throws JSONException {
		srcUid = getLong("srcuid");
		toUid = getLong("touid");
		roomId = getLong("roomid");
		msgType = getInt("msgtype");
		globalLead = getInt("globlead");
		time = getInt("time");
		JSONArray jarr = getJsonArray("msg");
		// When getJsonArray gives null, roomMsg keeps its earlier value, null by default.
		if(jarr != null) {
			roomMsg = new MessageList();
			roomMsg.fromJson(jarr);
		}
		// The logged text comes from toString, which leaves out time and globalLead.
		EventLogger.logEvent("vion",this.toString());
	}

	public boolean isGlobalLead() {
		// Only the value 1 counts as true.
		return globalLead == 1;
	}

	public long getSrcUid() {
		return srcUid;
	}

	public long getRoomId() {
		return roomId;
	}

	public int getMsgType() {
		return msgType;
	}

	public MessageList getRoomMsg() {
		return roomMsg;
	}

	@Override
	public String toString() {
		return "UserMsgRecvPacket [mSrcUid=" + srcUid + ", mToUid=" + toUid + ", mRoomId=" + roomId + ", mMsgType="
				+ msgType +", mRoomMsg=" + roomMsg + "]";
	}
}
