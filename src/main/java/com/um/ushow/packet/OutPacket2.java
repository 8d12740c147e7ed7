/*
 * Base for outgoing packets: a subclass fills the JSON body through the put helpers in writeBody,
 * then toByteBuffer writes a binary header followed by the body bytes, which are encrypted when
 * encryptFlag is 1.
 */
package com.um.ushow.packet;

import java.nio.ByteBuffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.um.ushow.util.EventLogger;

public abstract class OutPacket2 extends Packet {

    public OutPacket2(int command, long userId, long sessionId) {
        this.command = (char) command;
        this.userId = userId;
        this.sessionId = sessionId;
        body = new JSONObject();
    }

    protected abstract void writeBody() throws JSONException;

    protected void put(String key, int value) throws JSONException {
        body.put(key, value);
    }

    protected void put(String key, long value) throws JSONException {
        body.put(key, value);
    }

    protected void put(String key, String value) throws JSONException {
        body.put(key, value);
    }

    protected void put(String key, JSONArray value) throws JSONException {
        body.put(key, value);
    }

    /**
     * Writes 32 bytes in this order: magic 4, length 4, version 2, command 2, user id 8, session
     * id 8, extra flag 4.
     */
    protected void writeHeader(ByteBuffer buf) {
        buf.putInt(magic);
        buf.putInt(length);
        buf.putChar(version);
        buf.putChar(command);
        buf.putLong(userId);
        buf.putLong(sessionId);
        buf.putInt(extraFlag);
    }

    public ByteBuffer toByteBuffer() {
        ByteBuffer buf = null;
        try {
            writeBody();
            byte[] bodyBytes = getBodyBytes();
            // The 3072 spare bytes cover the 32-byte header; the buffer is never flipped, so its
            // position ends just after the body.
            buf = ByteBuffer.allocate(1024 * 3 + bodyBytes.length);
            int offset = buf.position();
            writeHeader(buf);
            buf.put(bodyBytes);
            // Overwrites the length field at byte 4 with header plus body size, so a 100-byte body
            // gives 132.
            buf.putInt(4, buf.position() - offset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buf;
    }

    protected byte[] getBodyBytes() {
        String jsonStr = body.toString();
        EventLogger.logEvent("vion","OutPacket mCommand " + (int) command + " jsonStr = " + jsonStr);
        byte[] bytes = jsonStr.getBytes();
        if (encryptFlag == 1) {
            bytes = encrypt(bytes);
        }
        return bytes;
    }
}
