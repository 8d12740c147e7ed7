/*
 * Reads a user refresh notice: the room id, then the user's info parsed again from a JSON string
 * into a RoomMember.
 */
package com.um.ushow.packet;

import com.um.ushow.data.RoomMember;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

import com.um.ushow.util.EventLogger;

public class RoomNtfUserRefreshPacket extends InPacket {
    private RoomMember member;
    private long roomId;

    public RoomMember getMember() {
        return member;
    }

    @Override
    protected void parseBody(ByteBuffer buf) throws JSONException {
    	roomId = getLong("roomid");
        // If userinfo is absent or malformed, the exception leaves member unset.
        JSONObject jObj = new JSONObject(getString("userinfo"));
        member = toRoomMember(jObj);
        EventLogger.logEvent("vion",toString());
    }

    @Override
    public String toString() {
        // The room id is not part of this log text.
        return "RoomNtfUserRefreshPacket [mRoomMember=" + member + "]";
    }
}
