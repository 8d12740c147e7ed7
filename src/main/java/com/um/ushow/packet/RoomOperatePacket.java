/*
 * Builds the room operate request, command 0x118. Its body has the same five fields as the room
 * admin request.
 */
package com.um.ushow.packet;

import org.json.JSONException;

public class RoomOperatePacket extends OutPacket2 {
    private long srcUid;
    private long destUid;
    private long roomId;
    private int flag;
    private long expTime;

    public RoomOperatePacket(long userId, long sessionId) {
        super(0x118, userId, sessionId);
    }

    @Override
    protected void writeBody() throws JSONException {
        // Setters must run before the body is written; any unset field is sent as 0.
        put("srcuid", srcUid);
        put("destuid", destUid);
        put("roomid", roomId);
        put("flag", flag);
        put("exptime", expTime);

    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setSrcUid(long uid) {
        this.srcUid = uid;
    }

    public void setDestUid(long uid) {
        this.destUid = uid;
    }

    public void setExpTime(long time) {
        this.expTime = time;

    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;

    }
}
