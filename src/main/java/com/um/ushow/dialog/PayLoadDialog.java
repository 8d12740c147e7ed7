/*
 * Modal payment-status dialog in two forms: LOAD_DIALOG shows a progress bar and hides the confirm
 * button, and CONFIRM_DIALOG does the reverse. The layout and views are set up once in the
 * constructor, so the form is fixed for the dialog's life. The back key is swallowed unless
 * setKeyCancelable(true) has been called.
 */
package com.um.ushow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.library.youshow.R;

public class PayLoadDialog extends Dialog {

	public static enum DialogType {
		LOAD_DIALOG, CONFIRM_DIALOG
	};

	private TextView contentView;
	private TextView titleView;
	private ProgressBar progressBar;
	private Button confirmButton;
	private boolean cancelable;
	private DialogType dialogType;

	/**
	 * dialogType must be assigned before initViews, which reads it to choose the visible views.
	 */
	public PayLoadDialog(Context context,final DialogType dialogType) {
		super(context, R.style.trans_dialog);
		this.dialogType = dialogType;
		setContentView(R.layout.dialog_pay_load);
		initViews();

	}

	private void initViews() {
		// The back key is ignored by default; only setKeyCancelable enables cancelling.
		cancelable = false;
		titleView = (TextView) findViewById(R.id.pay_title_tv);
		contentView = (TextView) findViewById(R.id.pay_content_tv);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		confirmButton = (Button) findViewById(R.id.rg_confirm_btn);
		confirmButton.setOnClickListener(new PayLoadDismissListener(this));
		if(dialogType == DialogType.LOAD_DIALOG){
			progressBar.setVisibility(View.VISIBLE);
			confirmButton.setVisibility(View.GONE);
			
		}else if(dialogType == DialogType.CONFIRM_DIALOG){
			progressBar.setVisibility(View.GONE);
			confirmButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The text is parsed as HTML and shown in the title view.
	 */
	public void setContent(String text) {
		titleView.setText(Html.fromHtml(text));
	}

	public void setKeyCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for back when not cancelable marks the key as handled, so the dialog
		// stays open.
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {			
			if (cancelable) {
				ret =false;
				cancel();
			}
			break;
		}
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;

	}

	public void show() {
		super.show();
	}

	public void dismiss() {
			super.dismiss();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

}
