/*
 * Reads a heartbeat reply, taking the result code and a step value from the decoded JSON body and
 * logging both.
 */
package com.um.ushow.packet;

import java.nio.ByteBuffer;

import com.um.ushow.util.EventLogger;

public class HeartBeatAckPacket extends InPacket {
    private int retCode;
    private int step;

    public int getStep() {
        return step;
    }

    @Override
    public String toString() {
        return "HeartBeatAckPacket [mRetCode=" + retCode + ", mStep=" + step
                + "]";
    }

    @Override
    protected void parseBody(ByteBuffer buf) {
        retCode = getInt("rcode");
        // A missing "step" key leaves step at 0.
        step = getInt("step");
        EventLogger.logEvent("vion",toString());
    }
}
