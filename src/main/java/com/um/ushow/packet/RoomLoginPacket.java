/*
 * Builds the room login request, command 0x106, carrying the login uid, room id and retry flag,
 * and logs it.
 */
package com.um.ushow.packet;

import org.json.JSONException;

import com.um.ushow.util.EventLogger;

public class RoomLoginPacket extends OutPacket2 {

    private long loginUid;
    private long roomId;
    private int retryFlag;

    public RoomLoginPacket(long userId, long sessionId) {
        super(0x106, userId, sessionId);
    }

    @Override
    protected void writeBody() throws JSONException {
        put("uid", loginUid);
        put("roomid", roomId);
        // Sent as 1 or 0 after setRetryFlag converts the boolean; it is 0 if the setter was never
        // called.
        put("retryflag", retryFlag);
        EventLogger.logEvent("vion",toString());
    }

    public void setRetryFlag(boolean flag) {
        this.retryFlag = flag ? 1 : 0;
    }

    public void setLoginUid(long uid) {
        this.loginUid = uid;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    @Override
    public String toString() {
        // retryFlag is not part of this log text.
        return "RoomLoginPacket [mLoginUid=" + loginUid + ", mRoomId=" + roomId
                + "]";
    }

}
