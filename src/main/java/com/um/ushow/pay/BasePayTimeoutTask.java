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
		if (task.activity.loadingDialog != null) {
			task.activity.hideLoading();
			if (BasePayActivity.active) {
				String s = task.activity.getString(R.string.pay_waitingexit);
				if ( UShowApp.getInstance().getRoomManager().tip != null)
					s = (new StringBuilder(String.valueOf(s))).append("\n\n")
							.append( UShowApp.getInstance().getRoomManager().tip).toString();
				task.activity.showMessage(s);
			} else {
				task.activity.finishPending = true;
			}
		}
	}
}
