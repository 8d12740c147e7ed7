/*
 * Reads a live-status notice with room id, uid and live status; only the status has a getter.
 */
package com.um.ushow.packet;

import java.nio.ByteBuffer;

public class RoomNtfLiveStatPacket extends InPacket {
    private long roomId;
    private long uid;
    private int liveStat;

    public int getLiveStat() {
        return liveStat;
    }

    @Override
    protected void parseBody(ByteBuffer buf) {
        roomId = getLong("roomid");
        uid = getLong("uid");
        // 0 when "livestat" is absent.
        liveStat = getInt("livestat");
    }
}
