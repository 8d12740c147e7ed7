/*
 * Switches an EditText between plain and masked text as a CompoundButton is checked or unchecked.
 * The context passed in is stored but never read here.
 */
package com.um.ushow.util;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;
import android.widget.EditText;

/** 选中时显示密码，取消时隐藏 */
public class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

    private final EditText editText;
    private final Context context;

    public CheckChangeListener(EditText editText, Context context) {
        this.editText = editText;
        this.context = context;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Puts the cursor after the last character, so typing continues at the end once the text
        // is shown in its new form.
        editText.setSelection(editText.getText().length());
    }
}
