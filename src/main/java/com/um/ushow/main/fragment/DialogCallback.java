/*
 * Lets a host activity show messages and dialogs and receive the button clicks that
 * AlertDialogFragment forwards.
 */
package com.um.ushow.main.fragment;

import android.content.DialogInterface;

public interface DialogCallback extends DialogInterface.OnClickListener {
	void showMessage(String msg);
	void showDialog(String title, String content, String negiveBtn, String posBtn, DialogInterface.OnClickListener l);
	void dismissDialog();
}
