/*
 * Dialog button handler that dismisses the dialog and starts LoginActivity.
 */
package com.um.ushow.util;

import android.content.Context;
import android.content.DialogInterface;

import com.um.ushow.account.LoginActivity;

/** 提示框中点击"登录" */
public class LoginDialogListener implements DialogInterface.OnClickListener {

    private final Context context;

    public LoginDialogListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Which button was pressed is ignored, so any button wired to this listener opens login.
        LoginActivity.start(context, false);
    }
}
