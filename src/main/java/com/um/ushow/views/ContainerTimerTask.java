/*
 * Each timer run posts an empty message to the container's handler, so the tick runs on the
 * handler's thread instead of the timer thread.
 */
package com.um.ushow.views;

import android.os.Message;

import java.util.TimerTask;

class ContainerTimerTask extends TimerTask {
	final ViewContainer container;

	ContainerTimerTask( ViewContainer container ) {
		this.container = container;
	}

	@Override
	public void run() {
		Message message = new Message();
		container.handler.sendMessage( message );
	}
}
