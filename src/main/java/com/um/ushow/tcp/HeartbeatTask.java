/*
 * Timer task that posts message 3 to the manager's handler on each tick, where the heartbeat is
 * sent.
 */
package com.um.ushow.tcp;

import java.util.TimerTask;

class HeartbeatTask extends TimerTask {
	
	final TcpSocketManager manager;

	HeartbeatTask(TcpSocketManager _manager){
		manager = _manager;
	}
	
	@Override
	public void run() {
		if (manager.handler != null)
			manager.handler.sendEmptyMessage(3);
	}
}
