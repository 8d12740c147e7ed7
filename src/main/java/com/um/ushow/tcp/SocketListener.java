/*
 * Events that TcpSocket delivers through its handler: connected, error with code and text, and
 * each parsed packet.
 */
package com.um.ushow.tcp;

import com.um.ushow.packet.InPacket;

public interface SocketListener {
	public void onError(int code, String message);
	public void onConnected();
	public void onPacketReceived(InPacket packet);
}
