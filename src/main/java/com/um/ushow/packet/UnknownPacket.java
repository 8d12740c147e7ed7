/*
 * Handles packets that match no known type. The header and body are still parsed by InPacket, but
 * no fields are read and a warning is logged.
 */
package com.um.ushow.packet;

import java.nio.ByteBuffer;

import com.um.ushow.util.EventLogger;

public class UnknownPacket extends InPacket {

    @Override
    protected void parseBody(ByteBuffer buf) {
        EventLogger.logEvent("vion","waning ============== UnknowPacket================ warning");

    }
}
