/*
 * Turns TcpSocket handler messages into SocketListener calls: 0 is connected, 1 is an error with
 * the code in arg1 and the text in obj, and 2 is a packet in obj. Nothing is delivered while no
 * listener is set.
 */
package com.um.ushow.tcp;

import android.os.Handler;
import android.os.Message;

import com.um.ushow.packet.InPacket;

class TcpSocketHandler implements Handler.Callback {

	final TcpSocket socket;

	TcpSocketHandler(TcpSocket _socket) {
		socket = _socket;
	}

	@Override
	public boolean handleMessage(Message message) {
		if (message.what == 0) {
			if (socket.listener != null) {
				socket.listener.onConnected();
			}
		} else if (message.what == 1) {
			if (socket.listener != null) {
				socket.listener.onError(message.arg1, (String) message.obj);
			}
		} else if (message.what == 2) {
			if (socket.listener != null) {
				socket.listener.onPacketReceived((InPacket) message.obj);
			}
		}
		return false;
	}
}
