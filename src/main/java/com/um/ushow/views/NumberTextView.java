/*
 * TextView that shows a gift count and makes itself visible when given one.
 */
package com.um.ushow.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** 礼物数量 */
public class NumberTextView extends TextView {

    public NumberTextView(Context context) {
        super(context);
    }

    public NumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showNumber(String number) {
        setText(number);
        // Setting a number also unhides the view; nothing in this class hides it again.
        setVisibility(VISIBLE);
    }
}
