/*
 * ImageView whose click handling goes to a SpinnerClickListener that is given this view; the
 * package-private fields are set and read by code in the same package.
 */
package com.um.ushow.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.PopupWindow;

/** 点击弹出菜单的图片按钮 */
public class SpinnerImageView extends ImageView {

    boolean enabled = true;
    PopupWindow popup;
    int alignCenter;
    ViewSelectionListener selectionListener;

    public SpinnerImageView(Context context) {
        this(context, null);
    }

    public SpinnerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new SpinnerClickListener(this));
    }
}
