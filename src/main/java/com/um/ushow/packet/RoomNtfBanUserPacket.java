/*
 * Reads a ban notice: the source user's info as a RoomMember, then the banned uid, room id and
 * expiry time.
 */
package com.um.ushow.packet;

import com.um.ushow.data.RoomMember;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

import com.um.ushow.util.EventLogger;

public class RoomNtfBanUserPacket extends InPacket {

    private RoomMember member;
    private long banUid;
    private long roomId;
    private long banTime;

    public RoomMember getMember() {
        return member;
    }

    @Override
    protected void parseBody(ByteBuffer buf) throws JSONException {
        // srcuserinfo is a string holding JSON that is parsed a second time. If that fails, the
        // exception skips every later field, leaving banUid, roomId and banTime at 0.
        JSONObject jobj = new JSONObject(getString("srcuserinfo"));
        // A null member is possible when the inner JSON has a bad field.
        member = toRoomMember(jobj);
        banUid = getLong("destuid");
        roomId = getLong("roomid");
        banTime = getLong("exptime");
        EventLogger.logEvent("vion",toString());
    }

    public long getBanUid() {
        return banUid;
    }

    @Override
    public String toString() {
        return "RoomNtfBanUserPacket [mRoomMember=" + member + ", mBanUid="
                + banUid + ", mRoomId=" + roomId + ", mBanTime=" + banTime
                + "]";
    }
}
