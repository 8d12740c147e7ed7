/*
 * Single-line TextView that always runs its marquee: it sets marquee ellipsizing with unlimited
 * repeats and always reports itself focused, so the text scrolls without holding real focus.
 */
package com.zalmelio.nbplayer.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/** 一直滚动的单行文字(跑马灯): 不需要焦点也滚动 */
public class ScrollAlwaysTextView extends TextView {

    public ScrollAlwaysTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee forever.
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        // Returning true makes the marquee run as if focused, even while another view has real
        // focus.
        return true;
    }
}
