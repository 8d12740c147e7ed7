/*
 * Forwards the update thread's what-1 message to the manager's listener as onCheckResult(result,
 * pluginType).
 */
package com.um.ushow.update;

import android.os.Handler;
import android.os.Message;

class UpdateHandler extends Handler {
	final PluginManager manager;

	UpdateHandler(PluginManager manager) {
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages with any other what value are ignored.
		super.handleMessage(msg);
		if (msg.what == 1)
			manager.listener.onCheckResult(msg.arg1, msg.arg2);
	}
}
