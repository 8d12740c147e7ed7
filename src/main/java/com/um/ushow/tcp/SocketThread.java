/*
 * Runs a TcpSocket's nonblocking connection on its own thread. It opens and connects the channel,
 * then loops on a selector: it finishes the connect, drains reads through PacketParser and flushes
 * queued OutPacket2 data. Results reach the socket's Handler as messages: what 0 on connect, what
 * 1 with error text on failure, and what 2 with each parsed InPacket. The channel, selector,
 * buffers and queue are all held on the shared TcpSocket.
 */
package com.um.ushow.tcp;

import android.os.Handler;
import android.os.Message;

import com.um.ushow.packet.InPacket;
import com.um.ushow.packet.OutPacket2;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;

class SocketThread extends Thread {

	final TcpSocket socket;
	boolean stopRequested = Boolean.FALSE;

	public SocketThread(TcpSocket _socket) {
		super("UMSHOWTCP");
		socket = _socket;
		socket.readBuffer = ByteBuffer.allocate(60 * 1024);
		socket.writeBuffer = ByteBuffer.allocate(30 * 1024);
	}

	private void connectChannel() {
		InetAddress inetAddress;
		try {
			socket.channel = SocketChannel.open();
			socket.channel.configureBlocking(false);
			socket.selector = Selector.open();
			socket.channel
					.register(socket.selector, SelectionKey.OP_CONNECT);
			inetAddress = InetAddress.getByName(socket.host);
			socket.channel.connect(new InetSocketAddress(inetAddress,
					socket.port));
		} catch (Exception e) {
			e.printStackTrace();
			postMessage(1, 0, e.getMessage());
		}
	}

	/**
	 * Does nothing when no handler is set, so such messages are dropped.
	 */
	private void postMessage(int what, int arg1, Object obj) {
		Handler handler = socket.handler;
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = what;
			msg.arg1 = arg1;
			msg.obj = obj;
			socket.handler.sendMessage(msg);
		}
	}

	/**
	 * Readies a flipped buffer for more writing. Example: 100 bytes with 80 parsed leaves position
	 * 80, so compact moves the 20 unread bytes to the front. If nothing was consumed, position is
	 * still 0 and is reset to pos (100), so new data appends after the kept bytes.
	 */
	private void compactBuffer(ByteBuffer buffer, int pos) {
		if (buffer.position() > 0) {
			buffer.compact();
			buffer.limit(buffer.capacity());
		} else {
			buffer.limit(buffer.capacity());
			buffer.position(pos);
		}
	}

	private void writeOutgoing(SelectionKey sk) throws IOException {
		if (socket.pendingQueue.size() > 0 || socket.writeBuffer.position() > 0) {
			while (socket.pendingQueue.size() > 0) {
				try {
					OutPacket2 pk = (OutPacket2) socket.pendingQueue.getFirst();
					if (pk != null) {
						ByteBuffer buffer = pk.toByteBuffer();
						if (buffer != null) {
							// An unflipped buffer reports its length as position; a flipped one
							// has position 0, so its limit is used instead.
							int packetSize = buffer.position();
							if (packetSize == 0)
								packetSize = buffer.limit();
							// A packet that does not fit stays at the queue head and the loop
							// stops, which keeps the send order for the next writable event.
							if (socket.writeBuffer.remaining() >= packetSize) {
								socket.pendingQueue.removeFirst();
								socket.writeBuffer.put(buffer.array(), 0,
										packetSize);
							} else {
								break;
							}
						}
					}
				} catch (Exception e) {
				}

			}
			int curPos = socket.writeBuffer.position();
			socket.writeBuffer.flip();
			socket.channel.write(socket.writeBuffer);
			compactBuffer(socket.writeBuffer, curPos);

		} else {
			// With nothing to send, interest returns to read only.
			socket.channel
					.register(socket.selector, SelectionKey.OP_READ);
		}
	}

	private void readIncoming() throws IOException {
		int count;
		// Loops until read returns 0 (nothing available, or the buffer is full) or -1 (the peer
		// closed).
		while ((count = socket.channel.read(socket.readBuffer)) > 0)
			;

		int curPos = socket.readBuffer.position();
		socket.readBuffer.flip();
		while (true) {
			if (socket.readBuffer.position() == socket.readBuffer.limit())
				break;

			// A null result leaves the bytes of an incomplete packet in place for the next read.
			InPacket packet = PacketParser.parsePacket(socket.readBuffer);
			if (packet == null)
				break;
			
			postMessage(2, 0, packet);
		}

		compactBuffer(socket.readBuffer, curPos);
		// End of stream is reported only after the buffered packets have been delivered.
		if (count < 0)
			throw new IOException("Connection closed");
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void run() {
		super.run();
		connectChannel();
		while (!stopRequested) {
			try {
				// The 200 ms timeout lets stopRequested be rechecked even when no events arrive.
				int keys = socket.selector.select(200);
				if (stopRequested)
					socket.selector.close();
				if (keys > 0) {
					Iterator it = socket.selector.selectedKeys()
							.iterator();
					while (it.hasNext()) {
						SelectionKey sk = (SelectionKey) it.next();
						it.remove();
						if (sk.isValid()) {
							if (sk.isConnectable()) {
								socket.channel.finishConnect();
								socket.channel.register(
										socket.selector, SelectionKey.OP_READ);
								postMessage(0, 0, null);
							} else if (sk.isReadable()) {
								readIncoming();
							} else if (sk.isWritable()) {
								writeOutgoing(sk);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, including a closed connection, posts what 1 and ends the loop.
				postMessage(1, 0, e.getMessage());
				break;
			}
		}
		if (socket.selector != null) {
			try {
				socket.selector.close();
				socket.channel.close();
			} catch (Exception exception) {
			}
		}
	}
}
