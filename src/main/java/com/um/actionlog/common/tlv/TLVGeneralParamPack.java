package com.um.actionlog.common.tlv;

/**
 * Coding format: network parameter assembly message unit
 * 1.tag ID : 0x7FFFFFFF
 * 2.value : http parameter string
 *
 */
public class TLVGeneralParamPack extends TLVPack {
    /**
     * Integer.MAX_VALUE is 0x7FFFFFFF, the tag given in the class comment.
     */
    private static final int GENERAL_PARAM_TAG = Integer.MAX_VALUE;

    public TLVGeneralParamPack(String value) {
        setTag(GENERAL_PARAM_TAG);
        // The length is the string's char count. A null value throws NullPointerException.
        setLength(value.length());
        setValue(value);
    }
}
