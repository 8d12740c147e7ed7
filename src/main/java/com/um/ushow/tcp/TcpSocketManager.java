/*
 * Runs the chat-server session for one user and one room. A login connects a TcpSocket, and
 * onConnected sends the user login. A successful ack starts the heartbeat timer and sends the room
 * login, and later packets are dispatched by command to the RoomListener. On errors or missed
 * heartbeats the manager disconnects and posts message 1, which repeats the room login while
 * retryTimes is positive; otherwise it resets state and raises onRoomError. resetState forgets the
 * identity and disconnects, while logoutRoom leaves only the room.
 */
package com.um.ushow.tcp;

import android.os.Handler;
import android.util.Log;

import com.um.ushow.AppConfig;
import com.um.ushow.data.MessageList;
import com.um.ushow.packet.HeartBeatAckPacket;
import com.um.ushow.packet.InPacket;
import com.um.ushow.packet.OutPacket2;
import com.um.ushow.packet.RoomAdminPacket;
import com.um.ushow.packet.RoomExitPacket;
import com.um.ushow.packet.RoomGetUserListInfoAckPacket;
import com.um.ushow.packet.RoomGetUserListInfoPacket;
import com.um.ushow.packet.RoomLoginPacket;
import com.um.ushow.packet.RoomMsgSendPacket;
import com.um.ushow.packet.RoomNtfBanUserPacket;
import com.um.ushow.packet.RoomNtfKickOffPacket;
import com.um.ushow.packet.RoomNtfLiveStatPacket;
import com.um.ushow.packet.RoomNtfUserLoginPacket;
import com.um.ushow.packet.RoomNtfUserRefreshPacket;
import com.um.ushow.packet.RoomOperatePacket;
import com.um.ushow.packet.StandardPacket;
import com.um.ushow.packet.TipPacket;
import com.um.ushow.packet.UserLoginAckPacket;
import com.um.ushow.packet.UserLoginPacket;
import com.um.ushow.packet.UserMsgRecvPacket;
import com.um.ushow.packet.UserMsgSendPacket;
import com.um.ushow.util.EventLogger;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class TcpSocketManager implements SocketListener {

	/**
	 * Handler backed by ManagerHandler; it runs retries and heartbeat sends on the thread that
	 * created the manager.
	 */
	Handler handler;
	/**
	 * Heartbeat period in milliseconds, starting at 30000 and replaced by the step from a
	 * heartbeat ack.
	 */
	private long heartbeatInterval;
	private Timer timer;
	long uid;
	long roomId;
	String password;
	private boolean loggedIn;
	int role;
	RoomListener roomListener;
	private String host;
	private int port;
	TcpSocket socket;
	/**
	 * Connection attempts left. Each connectSocket call uses one, loginRoom sets it to 5, and
	 * logoutRoom sets it to 0 so that errors stop retrying.
	 */
	int retryTimes;
	/**
	 * Set when the room login packet is sent, not when it is acknowledged, so joinRoom sends it
	 * only once per session.
	 */
	private boolean roomLoggedIn;
	/**
	 * Null outside a room; joinRoom creates it empty and updateMember fills it.
	 */
	private ArrayList members;
	/**
	 * Heartbeats sent since the last received packet.
	 */
	int reconnectCount;
	private boolean paused;
	private boolean forceLogin;

	public TcpSocketManager() {
		heartbeatInterval = 30000;
		role = 0;
		retryTimes = 10;
		handler = new Handler(new ManagerHandler(this));
	}

	/**
	 * Does nothing when the room or user id is 0. With no user session, or with different
	 * credentials, it resets and connects afresh, and the room is joined from the login ack.
	 * Otherwise it sends the room login on the current session. forceLogin becomes the room
	 * login's retry flag.
	 */
	final void loginRoomInternal(long newUid, String newPassword,
			long newRoomId, int newRole, boolean newForceLogin) {
		if (newRoomId == 0L)
			return;
		if (newUid == 0L)
			return;

		forceLogin = newForceLogin;

		EventLogger.logEvent(
				"TcpSocketManager",
				"mIsLogined = " + loggedIn + " mUid=" + uid + " uid=" + newUid);

		if (!loggedIn || uid != newUid
				|| password.compareTo(newPassword) != 0) {
			// The reset closes any old socket and zeroes the ids, which are then replaced before
			// connecting.
			resetState();

			uid = newUid;
			password = newPassword;
			roomId = newRoomId;
			role = newRole;
			connectSocket(AppConfig.csAddress, AppConfig.csPort);
		} else {
			roomId = newRoomId;
			role = newRole;
			joinRoom();
		}
	}

	/**
	 * Failures, including a null socket after disconnect, are printed and swallowed, so callers
	 * get no result.
	 */
	private void sendPacket(OutPacket2 pk) {
		try {
			socket.send(pk);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The existing socket object is reused and connects only if not already connected, but a retry
	 * is counted either way. Example: loginRoom sets 5, the first connect leaves 4, and each
	 * reconnect through message 1 takes one more until 0 ends retries.
	 */
	private void connectSocket(String address, int port) {
		this.host = address;
		this.port = port;

		if (socket == null) {
			socket = new TcpSocket();
			socket.setListener(this);
		}
		if (!socket.isConnected()) {
			socket.connect(address, port);
		}
		retryTimes--;
	}

	/**
	 * Replaces any running timer so a new interval applies at once. The first beat fires
	 * immediately because the delay is 0. The timer thread only posts message 3; the packet is
	 * sent on the handler's thread.
	 */
	private void startHeartbeat() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		TimerTask task = new HeartbeatTask(this);
		timer.schedule(task, 0, heartbeatInterval);
	}

	/**
	 * Skipped when no room is set or a room login was already sent; the member list starts empty
	 * for the new room.
	 */
	private void joinRoom() {
		EventLogger.logEvent("TcpSocketManager", "loginRoom mRoomId "
				+ roomId + " mIsRoomLogined " + roomLoggedIn);
		if (roomId != 0L && !roomLoggedIn) {
			RoomLoginPacket pk = new RoomLoginPacket(uid, roomId);
			pk.setRoomId(roomId);
			pk.setLoginUid(uid);
			pk.setRetryFlag(forceLogin);
			this.sendPacket(pk);
			roomLoggedIn = true;
			members = new ArrayList();
		}
	}

	private void sendLoginRequest() {
		UserLoginPacket pk = new UserLoginPacket(uid, 0);
		pk.setUid(uid);
		pk.setPasswd(password);
		pk.setAccountType(role);
		this.sendPacket(pk);
	}

	/**
	 * Clears the session flags, closes the socket and stops the timer, but keeps uid, password and
	 * roomId so a retry can log in again. Removing all handler messages also cancels any queued
	 * retry or heartbeat.
	 */
	final void disconnect() {
		EventLogger.logEvent("TcpSocketManager", "stopConnect  ===== ");
		members = null;
		roomLoggedIn = false;
		loggedIn = false;
		if (socket != null) {
			try {
				socket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			socket = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Unlike disconnect, also forgets the identity and room, so the next login always opens a
	 * fresh session.
	 */
	final void resetState() {
		roomId = 0L;
		uid = 0L;
		role = 0;
		password = null;
		disconnect();
	}

	/**
	 * The user login goes out as soon as the connection is up; the room is joined only after its
	 * ack.
	 */
	@Override
	public void onConnected() {

		EventLogger.logEventWithValue("TcpSocketManager",
				"TcpSocketManager onConntected", 111);
		sendLoginRequest();
	}

	/**
	 * Requests a page of the room's user list: offset and count pick the page and flag sets the
	 * request type. The reply arrives as command 267 and is passed to onGiftReceived.
	 */
	public void sendRoomCommand(int offset, int count, int flag) {

		RoomGetUserListInfoPacket pk = new RoomGetUserListInfoPacket(uid,
				roomId);
		pk.setGetType(flag);
		pk.setOffset(offset);
		pk.setCount(count);
		pk.setRoomId(roomId);
		sendPacket(pk);

	}

	@Override
	public void onError(int error, String description) {
		EventLogger.logEventWithValue("TcpSocketManager",
				"TcpSocketManager onError " + "mRetryTimes = " + retryTimes
						+ "mRoomId = " + roomId, 111);

		// Retries only while attempts remain and a room is set. Example: with retryTimes 2 and
		// roomId 88, the socket is closed and message 1 logs in again 2 seconds later.
		if (retryTimes > 0 && roomId != 0L) {
			disconnect();
			// Posted after disconnect because disconnect removes every pending handler message.
			handler.sendEmptyMessageDelayed(1, 2000);
		} else {
			resetState();
			if (roomListener != null)
				roomListener.onRoomError(error, description);
		}
	}

	/**
	 * Updates the entry with the matching user id or appends a new one, searching linearly.
	 * Nothing happens outside a room because members is null.
	 */
	public void updateMember(long muid, int status, int volume) {
		if (members != null) {
			for (int i = 0; i < members.size(); i++) {
				MemberEntry entry = (MemberEntry) members.get(i);
				if (entry != null) {
					if (entry.userId == muid) {
						entry.status = status;
						entry.volume = volume;
						return;
					}
				}

			}
			MemberEntry entry = new MemberEntry(this);
			entry.userId = muid;
			entry.status = status;
			entry.volume = volume;
			members.add(entry);
		}
	}

	/**
	 * Operate packet with flag 1 from the current user to srcId, expiring at endTime.
	 */
	public void sendRoomNotice(long srcId, long endTime) {
		RoomOperatePacket pk = new RoomOperatePacket(uid, roomId);
		pk.setSrcUid(uid);
		pk.setDestUid(srcId);
		pk.setRoomId(roomId);
		pk.setFlag(1);
		pk.setExpTime(endTime);
		sendPacket(pk);
	}

	/**
	 * Room message of type 1 from the current user to srcId, with the text wrapped in a
	 * MessageList.
	 */
	public void sendTextMessage(long srcId, String message) {
		RoomMsgSendPacket pk = new RoomMsgSendPacket(uid, roomId);
		pk.setRoomId(roomId);
		pk.setSrcUid(uid);
		pk.setToUid(srcId);
		pk.setMsgType(1);
		MessageList messageList = new MessageList();
		messageList.addText(message);
		pk.setRoomMsg(messageList);
		sendPacket(pk);
	}

	/**
	 * Uses the same credential check as loginRoomInternal but with no room: after the reset roomId
	 * is 0, so the login ack joins nothing.
	 */
	public void loginIfChanged(long newUid, String newPassword, int newRole) {
		if (!loggedIn || uid != newUid
				|| password.compareTo(newPassword) != 0) {
			resetState();
			uid = newUid;
			password = newPassword;
			role = newRole;
			connectSocket(AppConfig.csAddress, AppConfig.csPort);
		}
	}

	/**
	 * Allows 5 connection attempts and sends the room login without the retry flag; retries
	 * through message 1 set that flag.
	 */
	public void loginRoom(long newUid, String newPassword, long newRoomId,
			int newRole) {
		EventLogger.logEvent("TcpSocketManager", "loginRoom " + newRoomId);
		retryTimes = 5;
		loginRoomInternal(newUid, newPassword, newRoomId, newRole, false);
	}

	public void setRoomListener(RoomListener roomListener) {
		EventLogger.logEvent("TcpSocketManager", "setRoomListener "
				+ roomListener);
		this.roomListener = roomListener;
	}

	@Override
	public void onPacketReceived(InPacket p) {
		// Any packet, even an unrecognised one, counts as a sign of life and clears the
		// missed-heartbeat count.
		reconnectCount = 0;
		if (p != null) {
			int cmd = p.getCommand();
			EventLogger.logEvent("TcpSocketManager",
					"TcpSocketManager onReceived" + " cmd=" + cmd);

			if (cmd == 1) {
				UserLoginAckPacket loginAck = (UserLoginAckPacket) p;
				int retCode = loginAck.getRetCode();
				String retDesc = loginAck.getRetDesc();
				// Code 0 is success, 1 is a rejected login reported as error 1, and 2 is a
				// redirect to the server address given in the ack.
				if (retCode == 0) {
					loggedIn = true;
					reconnectCount = 0;
					startHeartbeat();
					joinRoom();

				} else if (retCode == 1) {
					loggedIn = false;
					if (roomListener != null) {
						// The reset and the report happen only when a listener is set.
						resetState();
						roomListener.onRoomError(1, retDesc);
					}
				} else if (retCode == 2 && loginAck.getIp() != 0
						&& loginAck.getPort() != 0) {
					disconnect();
					int ip = loginAck.getIp();
					// The int holds the IPv4 address with the most significant byte first; for
					// example, 0x0A000001 becomes 10.0.0.1.
					String ipString = ((ip >> 24) & 0xff) + "."
							+ ((ip >> 16) & 0xff) + "." + ((ip >> 8) & 0xff)
							+ "." + (ip & 0xff);
					// The redirect keeps uid, password and roomId and uses one retry.
					connectSocket(ipString, loginAck.getPort());
					Log.i("test", "login cs rediret");
				}
			} else if (cmd == 11) {
				HeartBeatAckPacket heatBeatAck = (HeartBeatAckPacket) p;
				// The step is in seconds: a step of 20 gives 20000 ms and restarts the timer,
				// while 0 or an unchanged value is ignored.
				long step = heatBeatAck.getStep() * 1000;
				if (heartbeatInterval != step && step != 0) {
					heartbeatInterval = step;
					startHeartbeat();
				}

			} else if (cmd == 263) {
				StandardPacket roomLogin = (StandardPacket) p;
				int retCode = roomLogin.getRetCode();
				String retDesc = roomLogin.getRetDesc();
				EventLogger.logEvent("TcpSocketManager",
						"onReceived CMD_ROOM_LOGIN_ACK" + " retCode=" + retCode
								+ " retDesc=" + retDesc + " mRoomListener "
								+ roomListener + "p.mSrcId=" + p.userId
								+ "mRoomId=" + roomId);
				// Acks whose source id differs from the current room are not reported.
				if ((roomListener != null) && (p.userId == roomId))
					roomListener.onRoomLogin(retCode, retDesc);

			} else if (cmd == 4) {
				String tip = ((TipPacket) p).getTip();
				// A tip ends the whole session: state is reset before the listener is told.
				resetState();
				if (roomListener != null) {
					roomListener.onKickedOut(tip);
				}
			} else if (cmd == 267) {
				RoomGetUserListInfoAckPacket pk = (RoomGetUserListInfoAckPacket) p;
				if (roomListener != null) {
					roomListener.onGiftReceived(pk);
				}
			} else if (cmd == 270) {
				RoomNtfUserLoginPacket pk = (RoomNtfUserLoginPacket) p;
				if (roomListener != null) {
					roomListener.onChatReceived(pk);
				}
			} else if (cmd == 5) {
				RoomNtfUserRefreshPacket pk = (RoomNtfUserRefreshPacket) p;
				if (roomListener != null) {
					roomListener.onMemberJoin(pk.getMember());
				}
			} else if (cmd == 272) {
				RoomNtfLiveStatPacket pk = (RoomNtfLiveStatPacket) p;
				// Any nonzero live status is passed as 1, otherwise 0.
				boolean liveStatus = pk.getLiveStat() != 0;
				if (roomListener != null) {
					roomListener.onCountUpdate(liveStatus ? 1 : 0);
				}
			} else if (cmd == 14) {
				UserMsgRecvPacket pk = (UserMsgRecvPacket) p;
				// Delivered when the message has no source, comes from this room, or is flagged
				// global.
				if (roomListener != null
						&& (p.userId == 0 || p.userId == roomId || pk
								.isGlobalLead())) {
					roomListener.onMicMessage(pk);
				}
			} else if (cmd == 21
					|| cmd == 13) {
				StandardPacket pk = (StandardPacket) p;
				if (roomListener != null)
					roomListener.onRoomCommandResult(
							cmd == 21,
							pk.getRetCode(), pk.getRetDesc());
			} else if (cmd == 275) {
				StandardPacket pk = (StandardPacket) p;
				if (roomListener != null)
					roomListener.onNoticeReceived(pk.getRetCode(),
							pk.getRetDesc());
			} else if (cmd == 278) {
				RoomNtfBanUserPacket pk = (RoomNtfBanUserPacket) p;
				if (roomListener != null) {
					// Only bans of the current user are reported.
					if (pk.getBanUid() == uid)
						roomListener.onMemberUpdate(pk.getMember());
				}
			} else if (cmd == 282) {
				RoomNtfKickOffPacket packet = (RoomNtfKickOffPacket) p;
				if (roomListener != null) {
					// Only a kick of the current user leaves the room, and an exit packet is sent
					// first while both logins are active.
					if (packet.getKickUid() == uid) {
						logoutRoom();
						roomListener.onMemberLeave(packet.getMember());
					}
				}
			} else if (cmd == 281) {
				StandardPacket pk = (StandardPacket) p;
				if (roomListener != null)
					roomListener.onMemberEvent(pk.getRetCode(),
							pk.getRetDesc());
			} else if (cmd == 271) {
				// This client leaves the room locally and reports the room as closed.
				logoutRoom();
				if (roomListener != null) {
					roomListener.onRoomClosed();
				}
			}
		}
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public void close() {
		// close and release both end everything through resetState.
		resetState();
	}

	/**
	 * Admin packet with flag 1 from the current user against destUid, expiring at expTime.
	 */
	public void sendRoomAction(long destUid, long expTime) {
		RoomAdminPacket pk = new RoomAdminPacket(uid, roomId);
		pk.setFlag(1);
		pk.setExpTime(expTime);
		pk.setSrcUid(uid);
		pk.setDestUid(destUid);
		pk.setRoomId(roomId);
		sendPacket(pk);
	}

	/**
	 * User message of type 2 from the current user to srcId; here the room id goes only to the
	 * constructor.
	 */
	public void sendSystemMessage(long srcId, String message) {
		UserMsgSendPacket pk = new UserMsgSendPacket(uid, roomId);
		pk.setSrcUid(uid);
		pk.setDestUid(srcId);
		pk.setMsgType(2);
		MessageList messageList = new MessageList();
		messageList.addText(message);
		pk.setRoomMsg(messageList);
		sendPacket(pk);
	}

	public long getRoomId() {
		return roomId;
	}

	public void logoutRoom() {
		// Zeroing retryTimes and clearing the handler drops any queued retry. The heartbeat timer
		// keeps running, so the user session stays alive.
		retryTimes = 0;
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		EventLogger.logEvent("TcpSocketManager", "logoutRoom " + roomId);
		// The exit packet is sent only with both logins active, but the local room state below is
		// cleared in every case.
		if (roomLoggedIn && loggedIn) {
			if (roomId != 0L) {
				RoomExitPacket pk = new RoomExitPacket(uid, roomId);
				pk.setUid(uid);
				pk.setRoomId(roomId);
				sendPacket(pk);
			}
		}
		roomLoggedIn = false;
		roomId = 0L;
		members = null;
	}

	public void release() {
		resetState();
	}

}
