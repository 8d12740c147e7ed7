/*
 * Shows a PromptDialog whose message and buttons come from a Bundle filled by buildArguments.
 * Button clicks are forwarded to the hosting activity when that activity implements
 * DialogCallback. The button count stored in the arguments picks the layout: with zero or one
 * button the dialog stays cancelable, and with two it becomes modal. Arguments are applied when
 * the dialog is created and again whenever setShowsDialog(true) is called.
 */
package com.um.ushow.main.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;

import com.library.youshow.R;
import com.um.ushow.dialog.PromptDialog;

public class AlertDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

	private static final String DIALOG_TITLE = "dialog_title";
	private static final String DIALOG_CONTENT = "dialog_content";
	private static final String BTN_COUNT = "btn_count";
	private static final String DIALOG_NEGIVE_BTN = "dialog_negive_btn";
	private static final String DIALOG_POS_BTN = "dialog_pos_btn";
	private android.app.Activity host;

	/**
	 * Any exception from looking up the button is swallowed, so a dialog without that button still
	 * builds.
	 */
	private void hideButton(int whichBtn, AlertDialog dialog) {
		try {
			dialog.getButton(whichBtn).setVisibility(View.GONE);
		} catch (Exception ignore) {
		}
	}

	private void applyArguments(PromptDialog dialog, Bundle args){
		String title = args.getString(DIALOG_TITLE);
		String content = args.getString(DIALOG_CONTENT);
		if (!TextUtils.isEmpty(content)) {
			dialog.setMessage(content);
		}

		// Example: buildArguments(null, text, "Yes", null) stores a count of 1, so the positive
		// button is hidden and the negative one reads Yes. With no button text at all, both
		// buttons are hidden and a tap outside closes the dialog.
		int btnCount = args.getInt(BTN_COUNT);
		switch (btnCount){
			case 0:
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				hideButton(AlertDialog.BUTTON_POSITIVE, dialog);
				hideButton(AlertDialog.BUTTON_NEGATIVE, dialog);
				break;
			case 1:
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				hideButton(AlertDialog.BUTTON_POSITIVE, dialog);
				setupButton(DIALOG_NEGIVE_BTN, android.R.string.ok,AlertDialog.BUTTON_NEGATIVE, args, dialog);
				break;
			case 2:
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				setupButton(DIALOG_NEGIVE_BTN, android.R.string.ok, AlertDialog.BUTTON_NEGATIVE, args, dialog);
				setupButton(DIALOG_POS_BTN, android.R.string.cancel,AlertDialog.BUTTON_POSITIVE, args, dialog);
				break;
		}
	}

	private void setupButton(String key, int def, int whichBtn, Bundle args, AlertDialog dialog) {
		String value = args.getString(key);
		// A missing or empty label falls back to the default resource: ok for the negative button
		// and cancel for the positive one. Every button reports its clicks to this fragment.
		dialog.setButton(whichBtn, TextUtils.isEmpty(value) ? getString(def) : value, this);
		try {
			dialog.getButton(whichBtn).setVisibility(View.VISIBLE);
		} catch (Exception ignore) {
		}
	}
	/**
	 * Only non-null values are stored, and BTN_COUNT counts the button labels given, so it is
	 * always 0, 1 or 2.
	 */
	public static void buildArguments(String dialogTitle, String dialogContent,
			String dialogNegiveBtn, String dialogPosBtn, Bundle args){
		if (dialogTitle != null) {
			args.putString(DIALOG_TITLE, dialogTitle);
		}

		if (dialogContent != null) {
			args.putString(DIALOG_CONTENT, dialogContent);
		}

		int count = 0;
		if (dialogNegiveBtn != null) {
			args.putString(DIALOG_NEGIVE_BTN, dialogNegiveBtn);
			count++;
		}

		if (dialogPosBtn != null) {
			args.putString(DIALOG_POS_BTN, dialogPosBtn);
			count++;
		}
		args.putInt(BTN_COUNT, count);
	}

	public void onClick(DialogInterface dialogInterface, int whichid) {
		// the dialog calls back after it is dismissed, when this fragment has left its activity
		if (DialogCallback.class.isInstance(host)) {
			// Clicks are reduced to two values: the left button id becomes BUTTON_NEGATIVE and any
			// other id becomes BUTTON_POSITIVE.
			if(whichid == R.id.left_btn) {
				whichid = AlertDialog.BUTTON_NEGATIVE;
			} else {
				whichid = AlertDialog.BUTTON_POSITIVE;
			}
			((DialogCallback) host).onClick(dialogInterface, whichid);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		host = getActivity();
		final PromptDialog dialog = new PromptDialog(getActivity(), "", true);
		dialog.setLeftListener(this);
		dialog.setRightListener(this);

		applyArguments(dialog, getArguments());
		return dialog;
	}

	@Override
	public void setShowsDialog(boolean showsDialog) {
		if (showsDialog) {
			Bundle args = getArguments();
			applyArguments((PromptDialog) getDialog(), args);
		}
		super.setShowsDialog(showsDialog);
	}
}
