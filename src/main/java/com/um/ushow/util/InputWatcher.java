/*
 * Clears the error marker on a TextView after each edit, once the edit has finished.
 */
package com.um.ushow.util;

import android.app.Activity;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/** 输入变化时清除输入框上的错误提示 */
public class InputWatcher implements TextWatcher {

    private final TextView textView;
    private final Handler handler;
    private final Activity activity;

    public InputWatcher(TextView textView, Handler handler, Activity activity) {
        this.textView = textView;
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Posting defers setError(null) until after the current edit completes, and the
        // isFinishing check skips views of an activity that is closing.
        handler.post(new Runnable() {
            public void run() {
                if (!activity.isFinishing()) {
                    textView.setError(null);
                }
            }
        });
    }
}
