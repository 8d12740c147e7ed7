/*
 * Builds an outgoing direct message: the setters fill sender, destination, type and message, and
 * writeBody turns them into JSON fields.
 */
package com.um.ushow.packet;

import org.json.JSONException;
import com.um.ushow.data.MessageList;

public class UserMsgSendPacket extends OutPacket2{
	private long srcUid;
	private long destUid;
	private int msgType;
	private MessageList roomMsg;
	
	public UserMsgSendPacket(long uid, long sid) {
		super(20, uid, sid);
	}

	@Override
	protected void writeBody() throws JSONException {
		put("srcuid",srcUid);
		put("destuid",destUid);
		// msgType is widened to long before it is put; roomMsg must be set, since toJson is called
		// on it.
		put("msgtype",(long)msgType);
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

	public void setDestUid(long destUid) {
		this.destUid = destUid;
	}
	
}
