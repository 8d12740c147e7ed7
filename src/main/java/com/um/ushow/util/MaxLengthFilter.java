/*
 * Input filter that trims inserted text so the field never exceeds max characters.
 */
package com.um.ushow.util;

import android.text.InputFilter;
import android.text.Spanned;

/** 限制输入长度 */
public class MaxLengthFilter implements InputFilter {

    private final int max;

    public MaxLengthFilter(int max) {
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Room left after the replaced range is removed; for example max 10, dest length 8 and 2
        // chars being replaced leave 4, so inserting 5 chars keeps the first 4; null accepts the
        // input as is and "" rejects it.
        int keep = max - (dest.length() - (dend - dstart));
        if (keep <= 0) {
            return "";
        } else if (keep >= end - start) {
            return null;
        }
        return source.subSequence(start, start + keep);
    }
}
