/*
 * Handles the manager's handler messages: 1 repeats the room login with force set while retries
 * remain, and 3 sends a heartbeat and counts beats that got no reply.
 */
package com.um.ushow.tcp;

import android.os.Handler;
import android.os.Message;

import com.um.ushow.packet.HeartBeatPacket;
import com.um.ushow.util.EventLogger;

import java.nio.channels.ClosedChannelException;

class ManagerHandler implements Handler.Callback {

	final TcpSocketManager manager;
	
	ManagerHandler(TcpSocketManager _manager){
		manager = _manager;
	}
	
	@Override
	public boolean handleMessage(Message message) {

		if (message.what == 1) {
			if (manager.retryTimes > 0) {
				EventLogger.logEvent("TcpSocketManager", "loginRoomEx");
				manager.loginRoomInternal(manager.uid, 
						manager.password, manager.roomId, manager.role, true);
			}
		} else if (message.what == 3) {
			HeartBeatPacket beatPacket;
			try {
				beatPacket = new HeartBeatPacket(manager.uid, 0);
				beatPacket.setUid(manager.uid);
				manager.socket.send(beatPacket);
			} catch (ClosedChannelException e) {
			
				e.printStackTrace();
			} 
			
			// Every received packet resets this count to 0, so reaching 2 means two beats went
			// unanswered; the socket is then reopened after 2 seconds, or with no retries left
			// state is reset and error 1 is reported.
			manager.reconnectCount++;
			if (manager.reconnectCount >= 2) {
				if (manager.retryTimes > 0) {
					manager.disconnect();
					manager.handler.sendEmptyMessageDelayed(1, 2000);
				} else {
					manager.resetState();
					if (manager.roomListener != null)
						manager.roomListener.onRoomError(1, "\u7f51\u7edc\u4e0d\u7a33\u5b9a");
				}
			}
		}
		return false;
	}

}
