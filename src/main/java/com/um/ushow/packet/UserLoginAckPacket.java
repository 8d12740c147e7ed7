/*
 * Reads the user login reply: the standard result fields first, then an ip and a port.
 */
package com.um.ushow.packet;

import java.nio.ByteBuffer;

import com.um.ushow.util.EventLogger;

public class UserLoginAckPacket extends StandardPacket {

    private int ip;
    private int port;

    public int getIp() {
        return ip;
    }

    @Override
    protected void parseBody(ByteBuffer buf) {
        super.parseBody(buf);
        // The ip is held as one int value and is 0 when absent, like the port.
        ip = getInt("ip");
        port = getInt("port");
        EventLogger.logEvent("vion",toString());
    }

    public int getPort() {
        return port;
    }

    @Override
    public String toString() {
        return "UserLoginAckPacket [mIp=" + ip + ", mPort=" + port + "]";
    }
}
