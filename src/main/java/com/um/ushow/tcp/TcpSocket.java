/*
 * Non-blocking TCP client. connect starts a SocketThread bound to this object. Callers queue
 * outgoing packets, and events reach the SocketListener as handler messages 0, 1 and 2. send does
 * not write by itself: it appends to pendingQueue and registers write interest with the selector.
 */
package com.um.ushow.tcp;

import android.os.Handler;

import com.um.ushow.packet.OutPacket2;
import com.um.ushow.util.EventLogger;

import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.LinkedList;

public final class TcpSocket {
	private SocketThread socketThread;
	SocketChannel channel;
	Selector selector;
	ByteBuffer readBuffer, writeBuffer;
	SocketListener listener;
	Handler handler;
	String host;
	int port;

	final LinkedList pendingQueue = new LinkedList();

	public TcpSocket() {
		handler = new Handler(new TcpSocketHandler(this));
	}

	/**
	 * The thread is flagged to stop and joined before the channel and selector are closed, so it
	 * has finished before they go away. Pending handler messages are dropped so that no callback
	 * fires afterwards. handler is then null, and the manager discards the instance after close.
	 */
	public void close() {
		if (socketThread != null) {
			socketThread.stopRequested = Boolean.TRUE;
			try {
				if (socketThread.getState() == Thread.State.BLOCKED)
					socketThread.interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				socketThread.join();
			} catch (Exception e) {
				e.printStackTrace();
			}
			socketThread = null;
		}
		try {
			if (channel != null)
				channel.close();
			channel = null;
			if (selector != null)
				selector.close();
			selector = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (readBuffer != null) {
			readBuffer.clear();
			readBuffer = null;
		}
		if (writeBuffer != null) {
			writeBuffer.clear();
			writeBuffer = null;
		}
		if (handler != null) {
			handler.removeMessages(0);
			handler.removeMessages(1);
			handler.removeMessages(2);
			handler = null;
		}
	}

	public void setListener(SocketListener listener) {
		this.listener = listener;
	}

	public void connect(String host, int port) {
		this.host = host;
		this.port = port;
		EventLogger.logEvent("TcpSocket",
				"TcpSocket connect addr = " + host + ",port = " + port);
		socketThread = new SocketThread(this);
		socketThread.start();
	}

	public boolean send(OutPacket2 pk) throws ClosedChannelException {
		boolean flag;
		// When not connected the packet is not queued and false is returned, so packets sent
		// before connecting or after close are lost.
		if (channel != null && selector != null && isConnected()) {
			pendingQueue.add(pk);
			channel.register(selector, SelectionKey.OP_READ
					| SelectionKey.OP_WRITE);
			flag = Boolean.TRUE;
		} else {
			flag = Boolean.FALSE;
		}
		return flag;
	}
	
	public boolean isConnected(){
		boolean connected = false;
		if (channel != null && channel.isConnected()){
			connected = true;
		}
		return connected;
	}
	
}
