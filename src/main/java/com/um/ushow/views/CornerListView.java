/*
 * ListView that carries a public style value for its corner appearance; the class itself only
 * stores it.
 */
package com.um.ushow.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** 圆角列表，style 为圆角样式 */
public class CornerListView extends ListView {

    public int style;

    public CornerListView(Context context) {
        super(context);
    }

    public CornerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
