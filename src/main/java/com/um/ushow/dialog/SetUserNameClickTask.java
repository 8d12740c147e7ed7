/*
 * Deferred click handler for SetUserNameDialog, run as a Runnable so the action happens after the
 * dialog starts closing. It branches on the clicked view's id. The old-user link logs a statistics
 * event and opens login. The left button goes to leftListener, or else opens SetUserNameActivity
 * with the dialog's type. The close and right buttons both notify rightListener.
 */
package com.um.ushow.dialog;

import android.view.View;

import com.library.youshow.R;
import com.um.ushow.account.LoginActivity;
import com.um.ushow.account.SetUserNameActivity;
import com.um.ushow.statistics.StatisticsLogger;

class SetUserNameClickTask implements Runnable {
	final SetUserNameDialog dialog;
	private final View view;
	SetUserNameClickTask(SetUserNameDialog d, View v) {
		dialog = d;
		view = v;
	}
	
	@Override
	public void run() {
		if (view.getId() == R.id.olduser_login_click_tv) {
			
			StatisticsLogger.logEvent43();
			LoginActivity.start(dialog.activity, false);
		} else if (view.getId() == R.id.close_btn) {
			// The close button is reported as R.id.right_btn, so a rightListener cannot tell it
			// from the right button.
			if (dialog.rightListener != null)
				dialog.rightListener.onClick(dialog, R.id.right_btn);
		} else if (view.getId() == R.id.left_btn) {
			if (dialog.leftListener != null)
				dialog.leftListener.onClick(dialog, R.id.left_btn);
			else 
				SetUserNameActivity.start(dialog.activity, dialog.type);
		} else if (view.getId() == R.id.right_btn) {
			if (dialog.rightListener != null)
				dialog.rightListener.onClick(dialog, R.id.right_btn);
		}
	}
}
