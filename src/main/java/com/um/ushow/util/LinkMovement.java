/*
 * Link-tap handling for TextViews that logs failures instead of letting them escape.
 */
package com.um.ushow.util;

import android.content.Context;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/** 链接点击：打不开的链接不让程序退出 */
public class LinkMovement extends LinkMovementMethod {

    private final Context context;

    public LinkMovement(Context context) {
        this.context = context;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        try {
            return super.onTouchEvent(widget, buffer, event);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }
}
