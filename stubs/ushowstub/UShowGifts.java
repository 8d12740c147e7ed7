package ushowstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Stands in for the live show server's gifts: the catalogue by type (presentlist), each user's bag (userbag; every
 * user starts with BAG_START of the first gift) and sendpresent: a gift bought with the sender's coins (UShowUsers
 * debit; too few coins is refused) or taken from his bag, then relayed to the clients of the room
 * by the chat server as a gift message (UserMsgRecv 14, msgtype 5: sender, receiver, the gift and its count).
 * Gift pictures: GET http://gift.app.example/ID.png (a blank image), reached through the API server as proxy.
 */
final class UShowGifts {

    /** presentid, name, price in coins, type id */
    private static final Object[][] GIFTS = {
            {1, "玫瑰", 1, 1}, {2, "棒棒糖", 10, 1}, {3, "么么哒", 50, 1}, {4, "钻戒", 1000, 1},
            {5, "跑车", 5000, 2}, {6, "游艇", 10000, 2}};
    private static final Object[][] TYPES = {{1, "热门"}, {2, "豪华"}};
    /** roses in a new user's bag */
    static final int BAG_START = 20;
    private static final byte[] BLANK_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNgYAAAAAMAASsJTYQAAAAASUVORK5CYII=");

    private final UShowAccounts accounts;
    private final UShowRooms rooms;
    private final UShowUsers users;
    /** uid -> presentid -> count in the bag */
    private final Map<Long, Map<Integer, Integer>> bags = new HashMap<Long, Map<Integer, Integer>>();

    UShowGifts(UShowAccounts accounts, UShowRooms rooms, UShowUsers users) {
        this.accounts = accounts;
        this.rooms = rooms;
        this.users = users;
    }

    /** the API's answer for a gift path, or null for another path */
    JSONObject answer(String path, JSONObject req) throws JSONException {
        if (path.equals("/api/um/presentlist.php")) {
            JSONArray types = new JSONArray();
            for (Object[] t : TYPES) {
                JSONArray gifts = new JSONArray();
                for (Object[] g : GIFTS) {
                    if (g[3].equals(t[0])) {
                        gifts.put(gift(g));
                    }
                }
                types.put(new JSONObject().put("typeid", t[0]).put("typename", t[1]).put("typesign", "")
                        .put("presentcount", gifts.length()).put("presentdata", gifts));
            }
            return UShowApiServer.envelope(0, 0, "", new JSONObject().put("typecount", types.length())
                    .put("typedata", types));
        }
        boolean bag = path.equals("/api/um/userbag.php");
        if (!bag && !path.equals("/api/um/sendpresent.php")) {
            return null;
        }
        long uid = req.optLong(bag ? "uid" : "payuid");
        UShowAccounts.User u = accounts.byUid(uid);
        if (u == null || u.session.length() == 0 || !u.session.equals(req.optString("timestamp"))) {
            return UShowApiServer.envelope(1, -1, "", null);
        }
        if (bag) {
            JSONArray list = new JSONArray();
            synchronized (this) {
                for (Map.Entry<Integer, Integer> e : bagOf(uid).entrySet()) {
                    if (e.getValue() > 0) {
                        list.put(gift(GIFTS[e.getKey() - 1]).put("nums", e.getValue()));
                    }
                }
            }
            return UShowApiServer.envelope(0, 0, "", new JSONObject().put("presentdata", list));
        }
        return send(u, req);
    }

    private JSONObject send(UShowAccounts.User u, JSONObject req) throws JSONException {
        int id = req.optInt("presentid");
        int nums = req.optInt("nums");
        long roomid = req.optLong("roomid");
        UShowRooms.Room room = rooms.room(roomid);
        if (id < 1 || id > GIFTS.length || nums <= 0 || room == null) {
            return UShowApiServer.envelope(0, -1, "赠送失败", null);
        }
        Object[] g = GIFTS[id - 1];
        long receiver = req.optLong("receiveuid");
        UShowAccounts.User to = accounts.byUid(receiver != 0 ? receiver : room.roomid);
        if ("bag".equals(req.optString("type"))) {
            synchronized (this) {
                Integer have = bagOf(u.uid).get(id);
                if (have == null || have < nums) {
                    return UShowApiServer.envelope(0, -2, "背包中的礼物不够", null);
                }
                bagOf(u.uid).put(id, have - nums);
            }
        } else if (!users.debit(u.uid, (long) nums * (Integer) g[2])) {
            return UShowApiServer.envelope(0, -2, "余额不足，请充值", null);
        }
        JSONObject prop = new JSONObject().put("id", id).put("name", g[1]).put("count", nums).put("url", image(id))
                .put("gifurl", "").put("androidflash", "").put("classify", 0).put("type", 1).put("price", g[2]);
        JSONArray msg = new JSONArray().put(rooms.memberItem(room, u)).put(UShowRooms.textItem("送给"))
                .put(rooms.memberItem(room, to)).put(new JSONObject().put("objtype", 3).put("data", prop));
        rooms.sendToRoom(roomid, 0, 14, UShowRooms.message(u.uid, to.uid, roomid, 5, false, msg));
        return UShowApiServer.envelope(0, 1, "", new JSONObject().put("roomid", roomid).put("presentid", id)
                .put("curramount", users.coins(u.uid)).put("isluckywin", 0).put("wininfo", ""));
    }

    private Map<Integer, Integer> bagOf(long uid) {
        Map<Integer, Integer> b = bags.get(uid);
        if (b == null) {
            b = new HashMap<Integer, Integer>();
            b.put(1, BAG_START);
            bags.put(uid, b);
        }
        return b;
    }

    private static String image(int id) {
        return "http://gift.app.example/" + id + ".png";
    }

    /** a gift as GiftInfo and GiftListParser read it */
    private static JSONObject gift(Object[] g) throws JSONException {
        return new JSONObject().put("presentid", g[0]).put("presentname", g[1]).put("imageurl", image((Integer) g[0]))
                .put("needamount", g[2]).put("getamount", (Integer) g[2] / 2).put("description", "").put("num", 0)
                .put("showtype", 1).put("specialimg", "").put("position", 0).put("isshowprice", 0).put("price", 0)
                .put("feeid", "").put("property", 1).put("icon", "").put("tlimit", 0).put("isclose", 0);
    }

    /** the gift pictures */
    final HttpHandler images = new HttpHandler() {
        @Override
        public void handle(HttpExchange ex) throws IOException {
            try {
                String path = ex.getRequestURI().getPath();
                int id;
                try {
                    id = Integer.parseInt(path.substring(1, path.length() - 4));
                } catch (RuntimeException e) {
                    id = 0;
                }
                if (id < 1 || id > GIFTS.length || !path.endsWith(".png")) {
                    ex.sendResponseHeaders(404, -1);
                    return;
                }
                // not image/png: the JVM's URL.getContent() would hand DrawableLoader an image producer, not the bytes
                ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
                ex.sendResponseHeaders(200, BLANK_PNG.length);
                OutputStream os = ex.getResponseBody();
                os.write(BLANK_PNG);
                os.close();
            } finally {
                ex.close();
            }
        }
    };
}
