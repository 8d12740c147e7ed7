package ushowstub;

import com.um.ushow.util.DataCipher;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Stands in for the live show's TCP chat server ("CS", AppConfig.csAddress, com.um.ushow.tcp / packet):
 * packets = 32-byte big-endian header (magic 0x2003, length, version, command, userId, sessionId, extraFlag)
 * + JSON body encrypted with DataCipher.encryptBytesAlt. Answers user login (0 -> ack 1) and heartbeat (10 -> 11);
 * the room commands of a logged-in user go to the room state (UShowRooms): room login 0x106 (ack 263), exit 0x108,
 * member list 0x10A (ack 267), public chat 12 (ack 13) and private chat 20 (ack 21), kick 0x112 (ack 275) and
 * mute 0x118 (ack 281); a closed connection leaves its room. When a user's session is replaced by a login
 * elsewhere, the connection logged in before is sent the kick tip (4).
 */
final class UShowChatServer implements Runnable, UShowAccounts.SessionListener {

    static final int MAGIC = 0x2003;
    static final int HEADER = 32;
    private static final int MAX_PACKET = 60 * 1024;

    private final UShowAccounts accounts;
    private final UShowRooms rooms;
    private final ServerSocket server;
    private final Map<Long, Connection> online = new HashMap<Long, Connection>();

    UShowChatServer(UShowAccounts accounts, UShowRooms rooms) throws IOException {
        this.accounts = accounts;
        this.rooms = rooms;
        server = new ServerSocket(0, 50, InetAddress.getByName(UShowStubServers.LOOPBACK));
        accounts.addSessionListener(this);
        Thread t = new Thread(this, "ushow-chat-stub");
        t.setDaemon(true);
        t.start();
    }

    int port() {
        return server.getLocalPort();
    }

    @Override
    public void run() {
        while (true) {
            try {
                final Socket s = server.accept();
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        serve(new Connection(s));
                    }
                }, "ushow-chat-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** one client's connection: the user logged in on it; packets to it are written one at a time */
    static final class Connection implements UShowRooms.Client {
        final Socket socket;
        UShowAccounts.User user;

        Connection(Socket socket) {
            this.socket = socket;
        }

        public synchronized void send(int cmd, long target, JSONObject body) {
            try {
                socket.getOutputStream().write(packet(cmd, target, body));
            } catch (IOException e) {
                // the client is gone; its reader thread ends the connection
            }
        }
    }

    private void serve(Connection c) {
        try {
            DataInputStream in = new DataInputStream(c.socket.getInputStream());
            while (true) {
                int magic = in.readInt();
                int length = in.readInt();
                if (magic != MAGIC || length < HEADER || length > MAX_PACKET) {
                    break; // not our framing: drop the connection
                }
                in.readChar();
                int cmd = in.readChar();
                long userId = in.readLong();
                in.readLong();
                in.readInt();
                byte[] body = new byte[length - HEADER];
                in.readFully(body);
                byte[] plain = DataCipher.decryptBytesAlt(null, body);
                if (plain == null) {
                    break;
                }
                JSONObject req = new JSONObject(new String(plain, "UTF-8"));
                if (cmd == 0) {
                    JSONObject ack = login(req);
                    c.user = ack.getInt("rcode") == 0 ? accounts.byUid(req.optLong("uid")) : null;
                    if (c.user != null) {
                        synchronized (online) {
                            online.put(c.user.uid, c);
                        }
                    }
                    c.send(1, 0, ack);
                } else if (cmd == 10) {
                    c.send(11, userId, new JSONObject().put("rcode", 0).put("step", 30));
                } else if (c.user != null) {
                    room(c, cmd, req);
                }
            }
        } catch (IOException | JSONException e) {
            // connection closed or broken packet
        } finally {
            try {
                if (c.user != null) {
                    rooms.leave(rooms.roomOf(c.user.uid), c.user.uid, c);
                }
                c.socket.close();
            } catch (IOException | JSONException ignored) {
            }
        }
    }

    /** the room commands of a logged-in user */
    private void room(Connection c, int cmd, JSONObject req) throws JSONException {
        long uid = c.user.uid;
        if (cmd == 0x106) {
            long roomid = req.optLong("roomid");
            JSONObject answer = rooms.join(roomid, c.user, c);
            c.send(0x107, roomid, answer);
            if (answer.optInt("rcode") == 0) {
                for (JSONObject line : rooms.seatLines(roomid)) {
                    c.send(14, roomid, line);
                }
            }
        } else if (cmd == 0x108) {
            rooms.leave(req.optLong("roomid"), uid, c);
        } else if (cmd == 0x10A) {
            long roomid = req.optLong("roomid");
            c.send(0x10B, roomid, rooms.memberList(roomid, req.optInt("gettype"), req.optInt("offset"),
                    req.optInt("count")));
        } else if (cmd == 12) {
            c.send(13, uid, rooms.chat(uid, req.optLong("touid"), false, req.optJSONArray("msg")));
        } else if (cmd == 20) {
            c.send(21, uid, rooms.chat(uid, req.optLong("destuid"), true, req.optJSONArray("msg")));
        } else if (cmd == 0x112) {
            c.send(0x113, uid, rooms.manage(uid, req.optLong("destuid"), req.optLong("exptime"), true));
        } else if (cmd == 0x118) {
            c.send(0x119, uid, rooms.manage(uid, req.optLong("destuid"), req.optLong("exptime"), false));
        }
    }

    @Override
    public void onSessionReplaced(UShowAccounts.User u) {
        Connection c;
        synchronized (online) {
            c = online.remove(u.uid);
        }
        if (c != null) {
            try {
                c.send(4, 0, new JSONObject().put("rcode", 0).put("tip", "您的账号已在其他设备登录"));
            } catch (JSONException e) {
                // not reached: the keys are strings
            }
        }
    }

    /** rcode 0: logged in; 1: refused (unknown user or wrong password) */
    private JSONObject login(JSONObject req) throws JSONException {
        long uid = req.optLong("uid");
        UShowAccounts.User u = accounts.byUid(uid);
        boolean ok = u != null && req.optString("passwd").equals(UShowAccounts.loginPassword(u, String.valueOf(uid)));
        return new JSONObject().put("rcode", ok ? 0 : 1).put("other", ok ? "" : "登录验证失败")
                .put("ip", 0).put("port", 0);
    }

    private static byte[] packet(int cmd, long userId, JSONObject body) throws IOException {
        byte[] data = DataCipher.encryptBytesAlt(null, body.toString().getBytes("UTF-8"));
        ByteBuffer buf = ByteBuffer.allocate(HEADER + data.length);
        buf.putInt(MAGIC).putInt(HEADER + data.length).putChar((char) 0).putChar((char) cmd);
        buf.putLong(userId).putLong(0).putInt(0).put(data);
        return buf.array();
    }
}
