/*
 * Builds the room user-list request, command 0x10A, with room id, request type, count and offset,
 * and logs the values being sent.
 */
package com.um.ushow.packet;

import org.json.JSONException;

import com.um.ushow.util.EventLogger;

public class RoomGetUserListInfoPacket extends OutPacket2 {
    private long roomId;
    private int getType;
    private int count;
    private int offset;

    public RoomGetUserListInfoPacket(long userId, long sessionId) {
        super(0x10A, userId, sessionId);
    }

    @Override
    protected void writeBody() throws JSONException {
        put("roomid", roomId);
        put("gettype", getType);
        put("count", count);
        // offset is widened to long before it is put; the value does not change.
        put("offset", (long) offset);
        EventLogger.logEvent("vion",toString());
    }

    public void setGetType(int getType) {
        this.getType = getType;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setCount(int count) {
        this.count = count;

    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public String toString() {
        return "RoomGetUserListInfoPacket [mRoomId=" + roomId

                + ", mGetType=" + getType

                + ", mCount=" + count

                + ", mOffset=" + offset + "]";
    }
}
