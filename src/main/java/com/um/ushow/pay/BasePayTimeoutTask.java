/*
 * Timeout step that BasePayWaitingTask schedules 15 seconds after it updates the pay dialog. It
 * acts only if the dialog is still open, and then dismisses it. A resumed screen gets a failure
 * dialog with the waiting-exit text, plus any server notice after a blank line. Otherwise only the
 * waitingExit flag is set.
 */
package com.um.ushow.pay;

import com.library.youshow.R;
import com.um.ushow.UShowApp;

class BasePayTimeoutTask implements Runnable {
	final BasePayWaitingTask task;

	BasePayTimeoutTask(BasePayWaitingTask basepaywaitingtask) {
		task = basepaywaitingtask;
	}

	@Override
	public void run() {
		if (task.activity.payDialog != null) {
			task.activity.dismissPayDialog();
			// resumed is static, so it reflects whichever BasePayActivity last changed it, not
			// only this one.
			if (BasePayActivity.resumed) {
				String s = task.activity.getString(R.string.pay_waitingexit);
				if ( UShowApp.getInstance().getRoomManager().serverNotice != null)
					s = (new StringBuilder(String.valueOf(s))).append("\n\n")
							.append( UShowApp.getInstance().getRoomManager().serverNotice).toString();
				task.activity.showFailDialog(s);
			} else {
				task.activity.waitingExit = true;
			}
		}
	}
}
