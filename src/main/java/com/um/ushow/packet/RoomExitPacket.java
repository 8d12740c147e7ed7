/*
 * Builds the room exit request, command 0x108, carrying the uid and room id.
 */
package com.um.ushow.packet;

import org.json.JSONException;

public class RoomExitPacket extends OutPacket2 {

    private long uid;
    private long roomId;

    public RoomExitPacket(long userId, long sessionId) {
        super(0x108, userId, sessionId);
    }

    @Override
    protected void writeBody() throws JSONException {
        // Unset values are sent as 0.
        put("uid", uid);
        put("roomid", roomId);
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

}
