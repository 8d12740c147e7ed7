/*
 * Reads a reply holding a uid and room id, each 0 when absent.
 */
package com.um.ushow.packet;

import java.nio.ByteBuffer;

public class UidRoomAckPacket extends InPacket {
    private long uid;
    private long roomId;

    @Override
    protected void parseBody(ByteBuffer buf) {
        uid = getLong("uid");
        roomId = getLong("roomid");
    }

}
