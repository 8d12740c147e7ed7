/*
 * Timer task that, on each run, sends empty message 0 to the activity's unread-badge handler, so
 * the handler does the work instead of the timer thread.
 */
package com.um.ushow.room;

import android.annotation.SuppressLint;

import java.util.TimerTask;

class HeartbeatTask extends TimerTask {
	final ChatRoomActivity activity;

	HeartbeatTask(ChatRoomActivity activity){
		this.activity = activity;
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void run() {
		activity.unreadBadgeHandler.sendEmptyMessage(0);
	}
}
