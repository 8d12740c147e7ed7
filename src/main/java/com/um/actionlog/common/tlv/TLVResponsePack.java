/*
 * Parses a response whose outer tag is 0x201 into this object, reading the state child as an
 * integer and the info child as UTF-8 text. The two child packs are created once, attached in the
 * constructor and refilled in place by parse, so getPackState and getPackInfo expose the parsed
 * values. On success parse returns this same instance.
 */
package com.um.actionlog.common.tlv;

import android.util.Log;

import com.um.actionlog.common.util.Constant;
import com.um.actionlog.common.util.Util;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * This class is: Response Package --><br>
 * TAG(0x201) + L + V(Packs list)<br>
 * Packs list has:<br>
 * Pack_State(0x20101) + L + value<br>
 * Pack_Info(0x20102) + L + value<br>
 */
public class TLVResponsePack extends TLVPack {
    public static final int TLV_ANALYTICS_PACK_TAG = 0x201;
    public static final int ID_PACK_STATE = 0x20101;
    public static final int ID_PACK_INFO = 0x20102;

    private TLVPack packState = new TLVPack(ID_PACK_STATE, 0, null);
    private TLVPack packInfo = new TLVPack(ID_PACK_INFO, 0, null);

    /**
     * Constructor
     */
    public TLVResponsePack() {
        super();
        setTag(TLV_ANALYTICS_PACK_TAG);
        // Each empty child adds 8 to the length, so a new pack starts with a length of 16.
        addToTlvList(packState);
        addToTlvList(packInfo);
    }

    /**
     * @return the packState
     */
    public TLVPack getPackState() {
        return this.packState;
    }

    /**
     * @return the packInfo
     */
    public TLVPack getPackInfo() {
        return this.packInfo;
    }

    public TLVResponsePack parse(ByteBuffer buffer, int totalLength) {
        TLVResponsePack resPack = null;

        // Rejects input too short for the 8-byte outer header or longer than the buffer.
        if (buffer == null || totalLength < 8 || totalLength > buffer.capacity()) {
            return null;
        }

        // For byte array
        ((Buffer) buffer).clear();
        byte[] valBytes = new byte[totalLength - 8];
        ByteBuffer valBuffer = null;

        ((Buffer) buffer).position(0);
        int tag = buffer.getInt();
        resPack = this;
        // Any other outer tag makes parse return null and leaves this object unchanged.
        resPack = (tag != TLV_ANALYTICS_PACK_TAG ? null : resPack);

        if (resPack != null) {
            int length = buffer.getInt();
            ((Buffer) buffer).limit(buffer.capacity());
            // Copies totalLength minus 8 value bytes; the length read from the header is stored
            // but does not limit this copy.
            buffer.get(valBytes);
            valBuffer = ByteBuffer.wrap(valBytes);

            resPack.setTag(tag);
            resPack.setLength(length);
            resPack.setValue(valBuffer);

            if (Constant.DEBUG) {
                Log.i("TLVResponsePack-->", "0x201 : [" + tag + "] + [" + length
                        + "] + [ too much, won't display ]");
            }

            ((Buffer) valBuffer).position(0);
            int offset = totalLength - 8;
            // offset counts the value bytes not yet parsed. The loop stops once 8 or fewer remain,
            // so a trailing child with an empty value is not read.
            while (offset > 8) {
                tag = valBuffer.getInt();
                length = valBuffer.getInt();

                // Stops on a negative length or on one that overruns the remaining bytes.
                if (length < 0 || length > offset - 8) {
                    break;
                }

                byte[] infoBytes = new byte[length];
                // Important! limit to the current value before get.
                ((Buffer) valBuffer).limit(8 + length);
                valBuffer.get(infoBytes);
                ByteBuffer infoBuffer = ByteBuffer.wrap(infoBytes);

                switch (tag) {
                case ID_PACK_STATE:
                    String str1 = TLVPackUtil.byteBufferToString(infoBuffer, "UTF-8");
                    // The state value is read as an integer starting at the first byte of the
                    // child value.
                    packState.fill(ID_PACK_STATE, length, (int)Util.bytesToInt(infoBuffer.array(), 0));
                    if (Constant.DEBUG) {
                        Log.i("TLVResponsePack-->", "0x20101 : [" + tag + "] + [" + length
                                + "] + [" + str1 + "]");
                    }
                    break;
                case ID_PACK_INFO:
                    String str2 = TLVPackUtil.byteBufferToString(infoBuffer, "UTF-8");
                    // The stored length here is the decoded character count, not the byte length.
                    packInfo.fill(ID_PACK_INFO, str2.length(), str2);
                    if (Constant.DEBUG) {
                        Log.i("TLVResponsePack-->", "0x20102 : [" + tag + "] + [" + length
                                + "] + [" + str2 + "]");
                    }
                    break;
                // Unknown child tags are skipped.
                default:
                    break;
                }
                ((Buffer) valBuffer).position(8 + length);
                // it's ok with this line as we already got the value previously
                ((Buffer) valBuffer).limit(valBuffer.capacity());
                int leftLength = offset - 8 - length;
                // The bytes after this child are copied into a new buffer so the next child starts
                // at position 0, which the limit of 8 plus length relies on. With 22 value bytes
                // holding a 12-byte state child and a 10-byte info child, offset goes 22, then 10,
                // then 0.
                byte[] leftInfo = new byte[leftLength];
                valBuffer.get(leftInfo);
                valBuffer = ByteBuffer.wrap(leftInfo);

                offset = offset - 8 - length;
            }
        }

        return resPack;
    }


}
