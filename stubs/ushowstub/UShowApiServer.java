package ushowstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.um.ushow.util.DataCipher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Stands in for the live show's HTTP API server (com.um.ushow.net.ApiClient, AppConfig.usAddress):
 * POST /api/...?isenc=0|1, body Base64(DataCipher(JSON)); reply {errcode, ret, msg, data}, Base64(DataCipher) when isenc=1.
 * Endpoints of the start: global config; of the accounts (/api/account/*, answered by UShowAccounts): login, guest login,
 * registration, partner registration, profile, password, account name, phone binding, password by SMS; of the hall: its tabs,
 * a tab's room pages, the web pages (GET /web/NAME.html) and the push notice poll (from the UShowHall catalogue); users,
 * album and store (UShowUserApi; pictures at GET /photos/ID.jpg, upload as multipart, not encrypted); of the room
 * (from UShowRooms / UShowStars): room info, claws, trumpet broadcasts (cost coins), week-star gifts and standings,
 * the H5 game list and the smileys, with GET for their pages and images (/game/, /face/); the pay endpoints
 * (UShowPay); gifts, bags and sending a gift (UShowGifts). Other paths: 404. Requests for other hosts go to the
 * server routed for that host (hosts).
 */
final class UShowApiServer implements HttpHandler {

    private static final String KEY = DataCipher.xorToString(DataCipher.KEY_THREE);

    /** coins a trumpet broadcast costs */
    static final int TRUMPET_PRICE = 500;
    /** seconds between two claws of one user */
    static final int CLAW_SECONDS = 60;
    /** smiley marks (the "/xx" codes in chat text) and their names */
    private static final String[] FACES = {"/wx", "微笑", "/dx", "大笑", "/ku", "哭", "/hx", "害羞", "/se", "色",
            "/fn", "发怒", "/zj", "再见", "/gz", "鼓掌"};
    /** the H5 games: gid, title */
    private static final String[] GAMES = {"1", "幸运转盘", "2", "猜拳", "3", "砸金蛋"};
    /** a 1x1 blank PNG: the stub's smiley, gift and game art */
    private static final byte[] BLANK_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNgYAAAAAMAASsJTYQAAAAASUVORK5CYII=");

    private final UShowAccounts accounts;
    private final UShowHall hall;
    private final UShowRooms rooms;
    private final UShowStars stars;
    /** uid -> when the user's last claw was sent */
    private final Map<Long, Long> lastClaw = new HashMap<Long, Long>();
    final UShowUserApi userApi;
    final UShowPay pay;
    final UShowGifts gifts;
    /** the servers of other hosts that the clients reach through this one as their proxy, by host name */
    final Map<String, HttpHandler> hosts = new ConcurrentHashMap<String, HttpHandler>();
    final HttpServer server;

    UShowApiServer(UShowAccounts accounts, UShowHall hall, UShowRooms rooms) throws IOException {
        this.accounts = accounts;
        this.hall = hall;
        this.rooms = rooms;
        this.stars = new UShowStars(hall);
        userApi = new UShowUserApi(accounts, hall, accounts.users);
        pay = new UShowPay(accounts);
        gifts = new UShowGifts(accounts, rooms, userApi.users);
        hosts.put("gift.app.example", gifts.images);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(UShowStubServers.LOOPBACK), 0), 0);
        server.createContext("/", this);
        server.start();
    }

    int port() {
        return server.getAddress().getPort();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String host = ex.getRequestURI().getHost();
        HttpHandler other = host == null ? null : hosts.get(host);
        if (other != null) {
            other.handle(ex);
            return;
        }
        try {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getQuery();
            JSONObject reply;
            if ("GET".equals(ex.getRequestMethod())) {
                serveFile(ex, path);
                return;
            } else if (!"POST".equals(ex.getRequestMethod()) || !path.startsWith("/api/")) {
                reply = null;
            } else if (path.equals("/api/um/uploadsource.php")) {
                reply = userApi.upload(UShowMultipart.parse(ex.getRequestHeaders().getFirst("Content-Type"),
                        readAll(ex.getRequestBody())), ex.getLocalAddress().getAddress().getHostAddress());
            } else {
                byte[] body = readAll(ex.getRequestBody());
                String json = DataCipher.decryptToString(null, Base64.getMimeDecoder().decode(body), KEY, "UTF-8");
                JSONObject req = json.length() == 0 ? null : new JSONObject(json);
                reply = req == null ? envelope(2, -1, "", null) : accounts.staleSession(req);
                if (reply == null) {
                    reply = answer(path, req, ex.getLocalAddress().getAddress().getHostAddress(),
                            "http://" + ex.getLocalAddress().getAddress().getHostAddress() + ":" + port());
                }
            }
            if (reply == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            byte[] out = reply.toString().getBytes("UTF-8");
            if (query != null && query.contains("isenc=1")) {
                byte[] buf = new byte[out.length + 64];
                int n = DataCipher.encryptWithKey(null, out, buf, KEY);
                out = Base64.getEncoder().encode(Arrays.copyOf(buf, n));
            }
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
            ex.sendResponseHeaders(200, out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        } catch (JSONException | IllegalArgumentException e) {
            ex.sendResponseHeaders(400, -1);
        } finally {
            ex.close();
        }
    }

    private JSONObject answer(String path, JSONObject req, String host, String base) throws JSONException {
        JSONObject paid = pay.answer(path, req);
        if (paid == null) {
            paid = gifts.answer(path, req);
        }
        if (paid != null) {
            return paid;
        }
        if (path.startsWith("/api/um/") || path.startsWith("/api/game/")) {
            JSONObject reply = room(path, req, base);
            if (reply != null) {
                return reply;
            }
        }
        if (path.equals("/api/um/globalconfig.php")) {
            JSONObject data = new JSONObject();
            data.put("time", System.currentTimeMillis() / 1000).put("apihost", host);
            data.put("csip", host).put("csport", String.valueOf(UShowStubServers.chatPort()));
            data.put("adstatus", 0).put("newapk", "");
            return envelope(0, 0, "", data);
        }
        if (path.equals("/api/um/indextabs.php")) {
            return envelope(0, 0, "", hall.tabs());
        }
        if (path.equals("/api/um/tabdetail.php")) {
            JSONObject page = hall.tabDetail(req.optInt("tabid"), req.optInt("pagenow"));
            return page == null ? envelope(0, 1, "栏目不存在", null) : envelope(0, 0, "", page);
        }
        if (path.equals("/api/um/push.php")) {
            return envelope(0, 0, "", hall.push(req.optInt("alltimes"), req.optInt("noticeid"), req.optInt("times")));
        }
        if (!path.startsWith("/api/account/")) {
            return userApi.answer(path, req, host);
        }
        return accounts.answer(path, req);
    }

    /** the room's endpoints; null for other paths */
    private JSONObject room(String path, JSONObject req, String base) throws JSONException {
        if (path.equals("/api/um/roominfo.php")) {
            JSONObject info = roomInfo(req.optLong("roomid"), req.optLong("puid"), base);
            return info == null ? envelope(0, 1, "房间不存在", null) : envelope(0, 0, "", info);
        }
        if (path.equals("/api/um/gstar.php")) {
            return hall.room(req.optLong("roomid")) == null ? envelope(0, 1, "房间不存在", null)
                    : envelope(0, 0, "", stars.weekGifts(base));
        }
        if (path.equals("/api/um/stars.php")) {
            JSONObject standing = stars.standing(req.optLong("uid"), base);
            return standing == null ? envelope(0, 1, "主播不存在", null) : envelope(0, 0, "", standing);
        }
        if (path.equals("/api/um/expression.php")) {
            JSONArray infos = new JSONArray();
            for (int i = 0; i < FACES.length; i += 2) {
                infos.put(new JSONObject().put("id", i / 2 + 1).put("mark", FACES[i])
                        .put("url", base + "/face/" + FACES[i].substring(1) + ".png"));
            }
            return envelope(0, 0, "", new JSONObject().put("infos", infos));
        }
        if (path.equals("/api/game/list.php")) {
            JSONArray games = new JSONArray();
            for (int i = 0; i < GAMES.length; i += 2) {
                games.put(new JSONObject().put("gid", Integer.parseInt(GAMES[i])).put("title", GAMES[i + 1])
                        .put("pic", base + "/face/game" + GAMES[i] + ".png").put("url", "")
                        .put("h5url", base + "/game/" + GAMES[i] + ".html").put("width", 320).put("height", 240)
                        .put("align", 0).put("type", 1));
            }
            return envelope(0, 0, "", new JSONObject().put("gamelist", games));
        }
        if (path.equals("/api/um/gtalons.php")) {
            return claw(req.optLong("uid"), req.optLong("roomid"));
        }
        if (path.equals("/api/um/sendtrumpetmsg.php")) {
            return trumpet(req.optLong("uid"), req.optLong("roomid"), req.optString("msg"));
        }
        return null;
    }

    /** RoomInfoParser's keys, from the hall's room and its state, for a viewer; the stream is served from this host */
    private JSONObject roomInfo(long roomid, long viewer, String base) throws JSONException {
        UShowHall.Room r = hall.room(roomid);
        UShowRooms.Room state = rooms.room(roomid);
        if (r == null || state == null) {
            return null;
        }
        JSONObject info = new JSONObject();
        info.put("uid", r.roomid).put("roomid", r.roomid).put("staruid", r.roomid).put("roomtitle", r.nickname + "的直播间");
        info.put("nickname", r.nickname).put("anchorgrade", r.anchorlevel).put("livestatus", r.live ? 1 : 0);
        info.put("nextlivetime", r.live ? "" : "主播休息中，下次开播请关注");
        info.put("announcement", "欢迎来到" + r.nickname + "的直播间").put("pchatmsg", "文明聊天，理性送礼");
        info.put("privatemsg", "").put("fmsurl", "").put("islock", 0)
                .put("hasatt", userApi.users.follows(viewer, r.roomid) ? 2 : 0).put("viptype", 0);
        info.put("viptime", 0).put("times", 0).put("type", 1).put("roomtype", 1);
        synchronized (rooms) {
            info.put("talons", state.talons);
        }
        JSONArray streams = new JSONArray();
        streams.put(new JSONObject().put("type", 1).put("name", "流畅").put("default", 1)
                .put("url", base + "/live/" + r.roomid + "_low.flv"));
        streams.put(new JSONObject().put("type", 2).put("name", "高清").put("default", 0)
                .put("url", base + "/live/" + r.roomid + ".flv"));
        return info.put("fmsdata", streams).put("neturldata", new JSONArray());
    }

    /** a claw to the room's anchor: once a minute per user; the room's count goes up and its members see it */
    private JSONObject claw(long uid, long roomid) throws JSONException {
        UShowAccounts.User u = accounts.byUid(uid);
        UShowRooms.Room room = rooms.room(roomid);
        if (u == null || room == null) {
            return envelope(0, 1, "送爪子失败", null);
        }
        long now = System.currentTimeMillis();
        int count;
        synchronized (rooms) {
            Long last = lastClaw.get(uid);
            if (last != null && now - last < CLAW_SECONDS * 1000L) {
                return envelope(0, 2, "爪子还没准备好，请稍后再送", null);
            }
            lastClaw.put(uid, now);
            count = ++room.talons;
            JSONArray msg = new JSONArray().put(rooms.memberItem(room, u)).put(UShowRooms.textItem("送给主播"))
                    .put(new JSONObject().put("objtype", 3).put("data", new JSONObject().put("name", "爪子")
                            .put("count", count)));
            rooms.sendToRoom(roomid, 0, 14, UShowRooms.message(uid, roomid, roomid, 16, false, msg));
        }
        return envelope(0, 0, "", new JSONObject().put("talons", count));
    }

    /** a trumpet broadcast: costs TRUMPET_PRICE coins (ret 1 with fewer), shown on every room's marquee */
    private JSONObject trumpet(long uid, long roomid, String text) throws JSONException {
        UShowAccounts.User u = accounts.byUid(uid);
        UShowRooms.Room room = rooms.room(roomid);
        if (u == null || room == null || text.length() == 0) {
            return envelope(0, 2, "发送失败", null);
        }
        if (!userApi.users.debit(uid, TRUMPET_PRICE)) {
            return envelope(0, 1, "余额不足", null);
        }
        JSONArray msg = new JSONArray().put(rooms.memberItem(room, u)).put(UShowRooms.textItem("：" + text));
        rooms.sendToAll(14, UShowRooms.message(uid, 0, roomid, 10, true, msg));
        return envelope(0, 0, "", new JSONObject().put("balance", userApi.users.coins(uid)));
    }

    /**
     * GET: a stored picture (/photos/ID.jpg), one of the hall's web pages (/web/NAME.html), the art of smileys, gifts
     * and games (/face/NAME.png, a blank image each) or an H5 game's page (/game/GID.html); else 404
     */
    private void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] out = null;
        String type = "image/jpeg";
        if (path.startsWith("/photos/") && path.endsWith(".jpg")) {
            try {
                UShowUsers.Photo ph = userApi.users.photo(Long.parseLong(path.substring(8, path.length() - 4)));
                out = ph == null ? null : ph.data;
            } catch (NumberFormatException e) {
                out = null;
            }
        } else if (path.startsWith("/web/") && path.endsWith(".html")) {
            String html = hall.page(path.substring(5, path.length() - 5));
            out = html == null ? null : html.getBytes("UTF-8");
            type = "text/html; charset=UTF-8";
        } else if (path.startsWith("/face/") && path.endsWith(".png")) {
            out = BLANK_PNG;
            // not image/png: the JVM's URL.getContent() would hand DrawableLoader an image producer, not the bytes
            type = "application/octet-stream";
        } else {
            for (int i = 0; i < GAMES.length && out == null; i += 2) {
                if (path.equals("/game/" + GAMES[i] + ".html")) {
                    out = ("<html><head><meta charset=\"utf-8\"><title>" + GAMES[i + 1] + "</title></head><body><h3>"
                            + GAMES[i + 1] + "</h3></body></html>").getBytes("UTF-8");
                    type = "text/html; charset=UTF-8";
                }
            }
        }
        if (out == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
        ex.getResponseBody().close();
    }

    static JSONObject envelope(int errcode, int ret, String msg, JSONObject data) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("errcode", errcode).put("ret", ret).put("msg", msg);
        if (data != null) {
            o.put("data", data);
        }
        return o;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }
}
