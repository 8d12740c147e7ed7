/*
 * Callbacks through which TcpSocketManager reports room events. Several carry other data than
 * their names suggest: onGiftReceived gets the user-list reply, onChatReceived a user-login
 * notice, and onCountUpdate the live status as 1 or 0.
 */
package com.um.ushow.tcp;

import com.um.ushow.data.RoomMember;
import com.um.ushow.packet.RoomGetUserListInfoAckPacket;
import com.um.ushow.packet.RoomNtfUserLoginPacket;
import com.um.ushow.packet.UserMsgRecvPacket;

public interface RoomListener {
	public void onMemberEvent(int retCode, String retDesc);
	public void onMemberJoin(RoomMember m);
	public void onMemberUpdate(RoomMember m);
	public void onMemberLeave(RoomMember m);
	public void onGiftReceived(RoomGetUserListInfoAckPacket packet);  
	public void onNoticeReceived(int time, String message);
	public void onRoomLogin(int retCode, String retDesc);
	public void onKickedOut(String tip);
	public void onRoomError(int errCode, String errDesc);
	public void onRoomClosed();
	public void onChatReceived(RoomNtfUserLoginPacket packet);
	public void onCountUpdate(int count);
	public void onMicMessage(UserMsgRecvPacket packet);
	public void onRoomCommandResult(boolean isOperation, int retCode, String retDesc);
}
