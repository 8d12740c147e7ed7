/*
 * Runs the blocking plugin-info request on its own thread and posts the result and plugin type to
 * the manager's handler, so the listener is called on the handler's thread.
 */
package com.um.ushow.update;

import android.os.Message;

class UpdateThread extends Thread {
	final PluginManager manager;
	private final int pluginType;

	UpdateThread(PluginManager manager, int pluginType) {
		this.manager = manager;
		this.pluginType = pluginType;
	}

	@Override
	public void run() {
		super.run();
		// The network call happens here, off the thread that owns the handler.
		int result = manager.fetchPluginInfo(pluginType);
		Message message = new Message();
		message.what = 1;
		message.arg1 = result;
		message.arg2 = pluginType;
		manager.handler.sendMessage(message);
	}
}
