/*
 * Deferred click handler for VisitorPromptDialog that acts on the clicked view's id. When the
 * dialog has a listener, close, login and register all go to it with their own ids. Without a
 * listener, login opens LoginActivity, register opens RegisterActivity, and close does nothing.
 */
package com.um.ushow.dialog;

import android.view.View;

import com.library.youshow.R;
import com.um.ushow.account.LoginActivity;
import com.um.ushow.account.RegisterActivity;

class VisitorPromptClickTask implements Runnable {
	final VisitorPromptDialog dialog;
	private final View view;
	VisitorPromptClickTask(VisitorPromptDialog d, View v) {
		dialog = d;
		view = v;
	}
	
	@Override
	public void run() {
		if (view.getId() == R.id.close_btn) {
			if (dialog.listener != null)
				dialog.listener.onClick(dialog, R.id.close_btn);
		} else if (view.getId() == R.id.login_btn) {
			if (dialog.listener != null)
				dialog.listener.onClick(dialog, R.id.login_btn);
			else 
				LoginActivity.start(dialog.activity, false);
		} else if (view.getId() == R.id.register_btn) {
			if (dialog.listener != null)
				dialog.listener.onClick(dialog, R.id.register_btn);
			else 
				RegisterActivity.launch(dialog.activity, false);
		}
	}
}
