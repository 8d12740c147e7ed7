/*
 * A button that opens a drop-down popup. setDropDownLayout creates a SpinnerPopupWindow and
 * reports its content view through onAttached right away. A click shows the popup below the button
 * at the button's width, and dismiss() hides it and reports onDetached. Before setDropDownLayout
 * runs, popup is null and clicks do nothing.
 */
package com.um.ushow.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/** 点击弹出下拉列表的按钮 */
public class SpinnerButton extends Button implements View.OnClickListener {

    int layoutRes;
    int popupWidth;
    ViewSelectionListener selectionListener;
    private ViewLifecycleListener lifecycleListener;
    private SpinnerPopupWindow popup;

    public SpinnerButton(Context context) {
        this(context, null);
    }

    public SpinnerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    /** 设置下拉布局，布局生成时回调 onAttached，关闭时回调 onDetached */
    public void setDropDownLayout(int layoutRes, ViewLifecycleListener listener) {
        this.layoutRes = layoutRes;
        this.lifecycleListener = listener;
        // Each call builds a new popup and fires onAttached again for the new content view.
        popup = new SpinnerPopupWindow(this, getContext());
        if (listener != null) {
            listener.onAttached(popup.getContentView());
        }
    }

    public void dismiss() {
        // onDetached fires only through this method, and only when the popup was showing.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            if (lifecycleListener != null) {
                lifecycleListener.onDetached(popup.getContentView());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (popup != null && !popup.isShowing()) {
            // The width is taken again on each show, so the popup matches the button's current
            // size.
            popup.setWidth(getWidth());
            popup.showAsDropDown(this);
        }
    }
}
