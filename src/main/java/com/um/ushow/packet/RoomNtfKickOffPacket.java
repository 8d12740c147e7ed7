/*
 * Reads a kick-off notice: the source user's info as a RoomMember, then the kicked uid, room id
 * and expiry time.
 */
package com.um.ushow.packet;

import com.um.ushow.data.RoomMember;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

import com.um.ushow.util.EventLogger;

public class RoomNtfKickOffPacket extends InPacket {

    private RoomMember member;
    private long kickUid;
    private long roomId;
    private long kickTime;

    public RoomMember getMember() {
        return member;
    }

    @Override
    protected void parseBody(ByteBuffer buf) throws JSONException {
        // srcuserinfo is a JSON string parsed again. A failure here skips every later field,
        // leaving kickUid, roomId and kickTime at 0.
        JSONObject jobj = new JSONObject(getString("srcuserinfo"));
        // A null member is possible when the inner JSON has a bad field.
        member = toRoomMember(jobj);
        kickUid = getLong("destuid");
        roomId = getLong("roomid");
        kickTime = getLong("exptime");
        EventLogger.logEvent("vion",toString());
    }

    public long getKickUid() {
        return kickUid;
    }

    @Override
    public String toString() {
        return "RoomNtfKickOffPacket [mRoomMember=" + member + ", mKickUid="
                + kickUid + ", mRoomId=" + roomId + ", mKickTime=" + kickTime
                + "]";
    }
}
