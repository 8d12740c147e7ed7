/*
 * Builds an outgoing room message: callers set sender, room, target, message type and message
 * through the setters, and writeBody then puts them into the body as JSON fields.
 */
package com.um.ushow.packet;

import org.json.JSONException;
import com.um.ushow.data.MessageList;

public class RoomMsgSendPacket extends OutPacket2{
	private long srcUid;
	private long roomId;
	private long toUid;
	private int msgType;
	private MessageList roomMsg;
	
	public RoomMsgSendPacket(long uid, long sid) {
		// The command code and session ids go to OutPacket2; the body fields stay zero until set.
		super(12, uid, sid);
	}

	@Override
	protected void writeBody() throws JSONException {
		put("srcuid", srcUid);
		put("roomid", roomId);
		put("touid",toUid);
		put("msgtype",msgType);
		// roomMsg must be set before the body is written, because toJson is called on it directly.
		put("msg",roomMsg.toJson());
	}
	
	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public void setSrcUid(long srcUid) {
		this.srcUid = srcUid;
	}

	public void setRoomMsg(MessageList roomMsg) {
		this.roomMsg = roomMsg;
	}

	public void setRoomId(long roomId) {
		this.roomId = roomId;
	}

	public void setToUid(long toUid) {
		this.toUid = toUid;
	}
	
	
	
}
