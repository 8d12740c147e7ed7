/*
 * Builds the outgoing heartbeat, command 0x0A, whose JSON body carries only the uid.
 */
package com.um.ushow.packet;

import org.json.JSONException;

public class HeartBeatPacket extends OutPacket2 {
    private long uid;

    public HeartBeatPacket(long userId, long sessionId) {
        super(0x0A, userId, sessionId);
    }

    @Override
    protected void writeBody() throws JSONException {
        // Sends 0 unless setUid was called before the body was written.
        put("uid", uid);
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
