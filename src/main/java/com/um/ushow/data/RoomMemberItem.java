/*
 * Wraps a RoomMember parsed from a JSON data object. Each parseJson call replaces member with
 * whatever InPacket.toRoomMember returns.
 */
package com.um.ushow.data;

import com.um.ushow.packet.InPacket;

import org.json.JSONObject;

public class RoomMemberItem extends JsonItem{

	public RoomMember member;
	
	final MessageList owner;
	public RoomMemberItem(MessageList owner){
		super(owner);
		this.owner = owner;
	}
	
	@Override
	public void parseJson(JSONObject jsonDataObject){
		member = InPacket.toRoomMember(jsonDataObject);
	}
	@Override
	public void applyExtras(JSONObject json) {
	}
}
