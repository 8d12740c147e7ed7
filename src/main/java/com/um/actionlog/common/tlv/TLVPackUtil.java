/*
 * Decodes a buffer's whole backing array as text in the named charset, ignoring position and
 * limit, and returns a placeholder string if the charset is unsupported.
 */
package com.um.actionlog.common.tlv;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class TLVPackUtil {

    public static String byteBufferToString(ByteBuffer buffer, String charasetName) {
        String str = "NOT CORRECTLY RESOLVED!";
        try {
            str = new String(buffer.array(), charasetName);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }
}
