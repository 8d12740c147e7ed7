/*
 * Models a tag-length-value node that holds either one String or Integer value or a list of child
 * nodes, and serializes it to bytes. Children are attached with addToTlvList, which keeps a
 * running length. build walks the tree recursively and writes a 4-byte tag and a 4-byte length
 * ahead of each value.
 */
package com.um.actionlog.common.tlv;

import android.util.Log;

import com.um.actionlog.common.util.Util;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Basic package.
 * T need to set locally<br>
 * L is the value length, grows as children are added<br>
 * V is a value or a TLVPack list<br>
 */
public class TLVPack {

    /**
     * Tag given to packs made by the no-argument constructor until a real tag is set.
     */
    public static final int UNKNOWN_TAG = -9999;

    protected int mTag;
    protected int mLength;
    protected Object mValue;
    /**
     * Starts empty rather than null, so a pack with no children and no value skips the null check
     * in build and reaches its value branch instead.
     */
    protected ArrayList<TLVPack> mTlvList = new ArrayList<TLVPack>();

    public TLVPack() {
        setTag(UNKNOWN_TAG);
        setLength(0);
        setValue(null);

    }

    public TLVPack(int tag, int length, ByteBuffer value) {
        setTag(tag);
        setLength(length);
        setValue(value);
    }

    /**
     * @return the tag
     */
    public int getTag() {
        return mTag;
    }

    /**
     * @param tag the tag to set
     */
    public void setTag(int tag) {
        this.mTag = tag;
    }

    /**
     * @return the length
     */
    public int getLength() {
        return mLength;
    }

    /**
     * @param length the length to set
     */
    public void setLength(int length) {
        this.mLength = length;
    }

    /**
     * @return the value
     */
    public Object getValue() {
        return mValue;
    }

    /**
     * @param value the value to set
     */
    public void setValue(Object value) {
        this.mValue = value;
    }

    /**
     * @return the mTlvList
     */
    public ArrayList<TLVPack> getTlvList() {
        return mTlvList;
    }

    /**
     * @param tlvList the mTlvList to set
     */
    public void setmTlvList(ArrayList<TLVPack> tlvList) {
        this.mTlvList = tlvList;
    }

    public void addToTlvList(TLVPack pack) {
        this.mTlvList.add(pack);
        // Each child adds its value length plus 8 header bytes (4 for the tag, 4 for the length),
        // so a child of value length 4 adds 12. This uses the child's length at the moment it is
        // added; build recomputes lengths from the bytes it writes.
        this.mLength += (4 + pack.getLength() + 4);
    }

    public boolean hasTLVChildren() {
        return (this.mTlvList != null && this.mTlvList.size() > 0);
    }

    public int getValueLength() {
        return this.mLength;
    }

    public int getPackLength() {
        return getValueLength() + 8;
    }

    /**
     * The length is stored as given; build writes the real byte count instead.
     */
    public void fill(int t, int l, Integer v) {
        setTag(t);
        setLength(l);
        setValue(v);
    }

    public void fill(int t, int l, String v) {
        setTag(t);
        setLength(l);
        setValue(v);
    }

    /**
     * <Method> - build(). return a whole buffer
     */
    public ByteBuffer build() throws TLVException {
        ByteBuffer buffer = null;

        try {
            // Reachable only after setmTlvList(null); the exception is caught below, so the result
            // is null.
            if (getValue() == null && getTlvList() == null) {
                throw new TLVException("Neither V nor TLVPack children has value!" + TLVException.getTraceInfo());
            }

            // TLV children exist
            else if (getTlvList() != null && getTlvList().size() != 0) {
                int len = 0;
                ArrayList<ByteBuffer> bufferList = new ArrayList<ByteBuffer>();

                for (TLVPack pack : getTlvList()) {
                    // Children are built recursively, and a child whose build returns null, such
                    // as one with no value, is left out of both the total and the output.
                    ByteBuffer buf = pack.build();
                    if (buf != null) {
                        len += buf.capacity();
                        bufferList.add(buf);
                    }
                }

                byte[] bs = new byte[4 + 4 + len];
                buffer = ByteBuffer.wrap(bs);

                buffer.putInt(getTag());
                // The length field is the summed size of the built children, not mLength: two
                // String children holding "ab" are 10 bytes each, giving 20 here and a 28-byte
                // buffer.
                buffer.putInt(len);

                for (ByteBuffer tmpBuf : bufferList) {
                    buffer.put(tmpBuf.array());
                }
            }
            // No TLV children, just V
            else {
                Object val = getValue();
                // A leaf with no value produces no buffer, so build returns null.
                if (val == null) {
                    // do nothing
                } else if (val instanceof String) {
                    // The length field counts UTF-8 bytes, not characters.
                    byte[] bufTemp = ((String)val).getBytes("utf-8");
                    byte[] bs = new byte[4 + 4 + bufTemp.length];
                    buffer = ByteBuffer.wrap(bs);

                    buffer.putInt(getTag());
                    buffer.putInt(bufTemp.length);
                    buffer.put(bufTemp);
                } else if (val instanceof Integer) {
                    byte[] bufTemp = Util.intToByteArray((Integer)val);
                    byte[] bs = new byte[4 + 4 + bufTemp.length];
                    buffer = ByteBuffer.wrap(bs);

                    buffer.putInt(getTag());
                    buffer.putInt(bufTemp.length);
                    buffer.put(bufTemp);
                } else {
                    // Any other value type, including a ByteBuffer, ends here and yields null
                    // after the catch.
                    throw new TLVException("getmValue() is neither a object of String or Integer, NOT IMPLEMENTED YET!"
                            + TLVException.getTraceInfo());
                }
            }
        } catch (Exception e) {
            // Every failure, including a thrown TLVException, is logged and swallowed, so callers
            // get null rather than an exception.
            Log.i("TLVPack", "error");
            e.printStackTrace();
            buffer = null;
        }
        return buffer;
    }

}
