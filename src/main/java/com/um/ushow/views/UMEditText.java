/*
 * EditText that reports each gain and loss of focus to a KeyboardListener as onToggled(true or
 * false), treating focus as the keyboard's open state.
 */
package com.um.ushow.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** 高度变化时通知软键盘打开/关闭 */
public class UMEditText extends EditText {

    private KeyboardListener keyboardListener;

    public UMEditText(Context context) {
        super(context);
    }

    public UMEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyboardListener(KeyboardListener listener) {
        keyboardListener = listener;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // The listener is optional and is called after super, so the view's own focus state is
        // already updated when it runs.
        if (keyboardListener != null) {
            keyboardListener.onToggled(focused);
        }
    }
}
