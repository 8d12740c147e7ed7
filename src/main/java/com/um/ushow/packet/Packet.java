/*
 * Shared header fields and JSON body for all packets, plus the process-wide encryption switch and
 * the DataCipher calls that encrypt and decrypt bodies through the application instance.
 */
package com.um.ushow.packet;

import com.um.ushow.UShowApp;
import com.um.ushow.util.DataCipher;

import org.json.JSONObject;

public abstract class Packet {

    public int magic;
    public int length;
    public int extraFlag;
    public long sessionId;
    public long userId;
    public char version;
    public char command;

    protected JSONObject body;

    public Packet() {
        // Default magic for new packets; parseHeader overwrites it with the received value.
        magic = 0x2003;
    }

    /**
     * Static and shared: it controls decryption of incoming bodies and is also sent to the server
     * in the login body.
     */
    protected static int encryptFlag = 1;

    public int getCommand() {
        return command;
    }

    protected byte[] encrypt(byte[] data) {
        return  DataCipher.encryptBytesAlt(UShowApp.getInstance(),data);
    }

    protected byte[] decrypt(byte[] data) {
        return  DataCipher.decryptBytesAlt(UShowApp.getInstance(),data);
    }
}
