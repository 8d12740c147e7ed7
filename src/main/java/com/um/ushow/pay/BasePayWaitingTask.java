/*
 * If the pay dialog is still open, fills it with the waiting text formatted with the given
 * message. Any server notice is appended after an HTML line break. It then schedules
 * BasePayTimeoutTask on the main handler for 15 seconds later. If the dialog is already gone,
 * nothing is shown or scheduled.
 */
package com.um.ushow.pay;

import com.library.youshow.R;
import com.um.ushow.UShowApp;

class BasePayWaitingTask implements Runnable {

	final BasePayActivity activity;
	private final String message;

	BasePayWaitingTask(BasePayActivity basepayactivity, String s) {
		activity = basepayactivity;
		message = s;
	}

	@Override
	public void run() {
		if (activity.payDialog != null) {
			// The charge_waiting string must hold a single format slot for message.
			String s = String.format( activity.getString(R.string.charge_waiting), message);
			if ( UShowApp.getInstance().getRoomManager().serverNotice != null)
				s = (new StringBuilder(String.valueOf(s)))
						.append("<br>").append( UShowApp.getInstance().getRoomManager().serverNotice).toString();
			activity.payDialog.setContent(s);
			activity.mainHandler.postDelayed(new BasePayTimeoutTask(this), 15000L);
		}
	}
}
