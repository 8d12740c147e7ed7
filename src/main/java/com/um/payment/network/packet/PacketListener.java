/*
 * Receives the result of sending an OutPacket: the reply bytes with their valid length, an error
 * code and message, or a cancellation.
 */
package com.um.payment.network.packet;

import java.nio.ByteBuffer;

public interface PacketListener {
	void onReceive(ByteBuffer buf, int size);
	void onNetError(int errorCode, String message, OutPacket requestPacket);
	void onCancel(OutPacket requestPacket);
}
