/*
 * Encodes a list of StatisticsRecord objects into one big-endian ByteBuffer, or reads TLVs back
 * from a given buffer one at a time. The constructor selects the mode. encode needs the list
 * constructor. readIntTlv and readStringTlv need the buffer constructor and must be called in the
 * order the TLVs were written.
 */
package com.um.ushow.statistics.tlv;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.List;

import com.um.ushow.statistics.StatisticsRecord;

/**
 * 统计上报的 TLV 编解码：每项为 2 字节 tag、2 字节长度、值(整数 4 字节大端，字符串 UTF-8)。
 * 每条记录依次为 tag 2561..2566：time、type、number、duration、location、resource。
 */
public class TlvCodec {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Tags for the six fields are TAG_TIME plus 0 through 5.
     */
    public static final int TAG_TIME = 2561;

    private List records;
    private ByteBuffer buffer;

    public static class Tlv {
        private final int tag;
        private final Object value;

        Tlv(int tag, Object value) {
            this.tag = tag;
            this.value = value;
        }

        public int getTag() {
            return tag;
        }

        public Object getValue() {
            return value;
        }
    }

    public TlvCodec(List records) {
        this.records = records;
    }

    public TlvCodec(ByteBuffer buffer, int len) {
        this.buffer = buffer;
        // Reading stops at len bytes, or at capacity if len is larger.
        buffer.limit(Math.min(len, buffer.capacity()));
    }

    public ByteBuffer encode() {
        int size = 0;
        byte[][] res = new byte[records.size()][];
        for (int i = 0; i < records.size(); i++) {
            String r = ((StatisticsRecord) records.get(i)).getResource();
            res[i] = (r == null ? "" : r).getBytes(UTF8);
            // Each record takes five 8-byte int TLVs plus a 4-byte string header and its bytes;
            // for example, resource "ab" gives 40 + 4 + 2 = 46 bytes.
            size += 5 * 8 + 4 + res[i].length;
        }
        ByteBuffer out = ByteBuffer.allocate(size);
        for (int i = 0; i < records.size(); i++) {
            StatisticsRecord r = (StatisticsRecord) records.get(i);
            int[] values = {r.getTime(), r.getType(), r.getNumber(), r.getDuration(), r.getLocation()};
            for (int j = 0; j < values.length; j++) {
                out.putShort((short) (TAG_TIME + j)).putShort((short) 4).putInt(values[j]);
            }
            // The length is written as a short and read back unsigned, so it covers 0 to 65535.
            out.putShort((short) (TAG_TIME + 5)).putShort((short) res[i].length).put(res[i]);
        }
        // flip sets the limit to the bytes written and rewinds to 0, so the caller reads from the
        // start.
        out.flip();
        return out;
    }

    public Tlv readIntTlv() {
        // Masking reads the tag unsigned, so tags above 32767 do not come back negative.
        int tag = buffer.getShort() & 0xffff;
        // The length field is read and discarded; exactly 4 value bytes follow.
        buffer.getShort();
        return new Tlv(tag, Integer.valueOf(buffer.getInt()));
    }

    public Tlv readStringTlv() {
        int tag = buffer.getShort() & 0xffff;
        int len = buffer.getShort() & 0xffff;
        byte[] b = new byte[len];
        buffer.get(b);
        return new Tlv(tag, new String(b, UTF8));
    }
}
