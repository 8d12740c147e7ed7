/*
 * Base for replies that carry a result code in "rcode" and a description in "other"; subclasses
 * call this parseBody before reading their own fields.
 */
package com.um.ushow.packet;

import java.nio.ByteBuffer;

import com.um.ushow.util.EventLogger;

public class StandardPacket extends InPacket {
    protected int retCode;
    protected String retDesc;

    @Override
    protected void parseBody(ByteBuffer buf) {
        // 0 when "rcode" is absent, and retDesc is null when "other" is absent.
        retCode = getInt("rcode");
        retDesc = getString("other");
        EventLogger.logEvent("vion","cmd= " + getCommand() + describe());
    }

    public int getRetCode() {
        return retCode;
    }

    public String getRetDesc() {
        return retDesc;
    }

    public String describe() {
        return " StandardPacket [mRetCode=" + retCode + ", mRetDesc="
                + retDesc + "]";
    }
}
