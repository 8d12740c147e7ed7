/*
 * Decodes one framed packet from the front of a receive buffer. Length and command are read at
 * fixed header offsets without moving the position. The command picks the packet class, that class
 * parses the body, and the position is then set to the start of the next packet. Returns null when
 * no complete packet is present, leaving the position unchanged for a later call.
 */
package com.um.ushow.tcp;

import com.um.ushow.packet.HeartBeatAckPacket;
import com.um.ushow.packet.InPacket;
import com.um.ushow.packet.RoomGetUserListInfoAckPacket;
import com.um.ushow.packet.RoomNtfBanUserPacket;
import com.um.ushow.packet.RoomNtfKickOffPacket;
import com.um.ushow.packet.RoomNtfLiveStatPacket;
import com.um.ushow.packet.RoomNtfUserLoginPacket;
import com.um.ushow.packet.RoomNtfUserRefreshPacket;
import com.um.ushow.packet.StandardPacket;
import com.um.ushow.packet.UnknownPacket;
import com.um.ushow.packet.TipPacket;
import com.um.ushow.packet.UserLoginAckPacket;
import com.um.ushow.packet.UserMsgRecvPacket;
import com.um.ushow.packet.UidRoomAckPacket;
import com.um.ushow.util.EventLogger;

import java.nio.ByteBuffer;

public class PacketParser {

	// packet header spans up to and including the 16-bit command id at offset 10
	private static final int HEADER_LENGTH = 12;

	public static InPacket parsePacket(ByteBuffer byteBuffer) {
		InPacket pk = null;
		if (byteBuffer.position() != byteBuffer.limit()) {
			int currentPosition = byteBuffer.position();
			int currentLimit = byteBuffer.limit();
			int left = currentLimit - currentPosition;
			// Fewer than 12 bytes cannot yet hold the length and command fields, so the caller
			// must wait for more data.
			if (left < HEADER_LENGTH) {
				return null;
			}
			int packetLen = readPacketLength(byteBuffer);
			EventLogger.logEvent("vion", "parsePacket" + " packetLen="
					+ packetLen + " dataLen = " + left);
			// A length below the header size or above the buffer capacity can never be satisfied,
			// so the stream is treated as corrupt instead of being waited on.
			if (packetLen < HEADER_LENGTH || packetLen > byteBuffer.capacity()) {
				throw new IllegalStateException("invalid packet length "
						+ packetLen);
			}

			// Example: with 40 bytes left and packetLen 30, one packet is parsed and 10 bytes
			// remain for the next call; with packetLen 50 nothing is consumed and null is
			// returned.
			if (left >= packetLen) {
				int mCurPos = byteBuffer.position();
				int cmd = readCommand(byteBuffer);
				EventLogger.logEvent("vion", "parsePacket" + " getCommand cmd="
						+ cmd);
				switch (cmd) {
				case 11:
					pk = new HeartBeatAckPacket();
					break;
				case 1:
					pk = new UserLoginAckPacket();
					break;
				case 3:
				case 7:
				case 13:
				case 17:
				case 21:
				case 263:
				case 265:
				case 275:
				case 281:
					pk = new StandardPacket();
					break;
				case 14:
					pk = new UserMsgRecvPacket();
					break;
				case 5:
					pk = new RoomNtfUserRefreshPacket();
					break;
				case 4:
					pk = new TipPacket();
					break;

				case 267:
					pk = new RoomGetUserListInfoAckPacket();
					break;
				case 270:
					pk = new RoomNtfUserLoginPacket();
					break;
				case 271:
					pk = new UidRoomAckPacket();
					break;
				case 272:
					pk = new RoomNtfLiveStatPacket();
					break;
				case 278:
					pk = new RoomNtfBanUserPacket();
					break;
				case 282:
					pk = new RoomNtfKickOffPacket();
					break;
				default:
					pk = new UnknownPacket();
				}

				if (pk != null) {
					pk.parse(byteBuffer);
				}
				// Setting the position from the saved start keeps the framing correct even if a
				// packet class reads more or fewer bytes than its declared length.
				byteBuffer.position(mCurPos + packetLen);
			}

		}
		return pk;
	}

	// command id is a 16-bit value at byte offset 10 of the packet header
	private static int readCommand(ByteBuffer buffer) {
		return buffer.getChar(buffer.position() + 10);
	}

	// total packet length is stored at byte offset 4 of the packet header
	private static int readPacketLength(ByteBuffer buffer) {
		return buffer.getInt(buffer.position() + 4);
	}

}
