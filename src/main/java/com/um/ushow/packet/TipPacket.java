/*
 * Reads a tip message with a result code and tip text; only the text has a getter.
 */
package com.um.ushow.packet;

import java.nio.ByteBuffer;

public class TipPacket extends InPacket {
    private int retCode;
    private String tip;

    public String getTip() {
        return tip;
    }

    @Override
    protected void parseBody(ByteBuffer buf) {
        retCode = getInt("rcode");
        // null when "tip" is absent.
        tip = getString("tip");
    }
}
