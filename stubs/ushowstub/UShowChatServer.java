package ushowstub;

import com.um.ushow.util.DataCipher;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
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
 * when a user's session is replaced by a login elsewhere, the connection logged in before is sent the kick tip (4).
 * Room commands come with the room issue.
 */
final class UShowChatServer implements Runnable, UShowAccounts.SessionListener {

    static final int MAGIC = 0x2003;
    static final int HEADER = 32;
    private static final int MAX_PACKET = 60 * 1024;

    private final UShowAccounts accounts;
    private final ServerSocket server;
    private final Map<Long, OutputStream> online = new HashMap<Long, OutputStream>();

    UShowChatServer(UShowAccounts accounts) throws IOException {
        this.accounts = accounts;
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
                        serve(s);
                    }
                }, "ushow-chat-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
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
                JSONObject reply;
                if (cmd == 0) {
                    reply = login(req);
                    if (reply.getInt("rcode") == 0) {
                        synchronized (online) {
                            online.put(req.optLong("uid"), out);
                        }
                    }
                    send(out, packet(1, 0, reply));
                } else if (cmd == 10) {
                    send(out, packet(11, userId, new JSONObject().put("rcode", 0).put("step", 30)));
                }
            }
        } catch (IOException | JSONException e) {
            // connection closed or broken packet
        } finally {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public void onSessionReplaced(UShowAccounts.User u) {
        OutputStream out;
        synchronized (online) {
            out = online.remove(u.uid);
        }
        if (out != null) {
            try {
                send(out, packet(4, 0, new JSONObject().put("rcode", 0).put("tip", "您的账号已在其他设备登录")));
            } catch (IOException | JSONException e) {
                // that connection is gone already
            }
        }
    }

    private static void send(OutputStream out, byte[] packet) throws IOException {
        synchronized (out) {
            out.write(packet);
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
