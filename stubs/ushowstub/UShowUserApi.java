package ushowstub;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Stands in for the live show server's user and store endpoints (/api/um/...): user info with levels, follow counts,
 * photos, cars and VIP; follow/unfollow, following and fans lists, the album (photo list, upload, delete), the store
 * (tabs, cars, VIP, purchases, car in use). Computed from the accounts (UShowAccounts), the hall's anchors (UShowHall),
 * the user data (UShowUsers) and the store (UShowStore). Writes need the caller's session ("timestamp"), else errcode 1.
 */
final class UShowUserApi {

    private final UShowAccounts accounts;
    private final UShowHall hall;
    final UShowUsers users;
    final UShowStore store;

    UShowUserApi(UShowAccounts accounts, UShowHall hall, UShowUsers users) {
        this.accounts = accounts;
        this.hall = hall;
        this.users = users;
        this.store = new UShowStore(users);
    }

    /** the reply's data (or the envelope of a refusal) for a path of this part of the API; null for other paths */
    JSONObject answer(String path, JSONObject req, String host) throws JSONException {
        long uid = req.optLong("uid");
        if (path.equals("/api/um/userinfo.php")) {
            JSONObject u = person(uid, req.optLong("puid"), true);
            return u == null ? reply(1, "用户不存在", null) : reply(0, "", u);
        }
        if (path.equals("/api/um/attentionuserlist.php")) {
            List<Long> ids = req.optInt("type") == 2 ? users.followers(uid) : users.following(uid);
            return reply(0, "", userList("userinfo", ids, req.optInt("pagenow", 1), req.optInt("pagesize", 20)));
        }
        if (path.equals("/api/um/fans.php")) {
            return reply(0, "", fanRanking(uid, req.optInt("ranktype", 4)));
        }
        if (path.equals("/api/um/photolist.php")) {
            return reply(0, "", photoList(uid, req.optInt("pagenow", 1), req.optInt("pagesize", 20), host));
        }
        if (path.equals("/api/um/shoptab.php")) {
            return reply(0, "", store.tabs());
        }
        if (path.equals("/api/um/carlist.php")) {
            return reply(0, "", store.carList(req.optInt("pagenow", 1), req.optInt("pagesize", 20)));
        }
        if (path.equals("/api/um/carinfo.php")) {
            UShowStore.Car c = store.car(req.optInt("carid"));
            return c == null ? reply(1, "座驾不存在", null) : reply(0, "", store.carJson(c));
        }
        if (path.equals("/api/um/viplist.php")) {
            return reply(0, "", store.vipList());
        }
        if (!path.equals("/api/um/edituserattention.php") && !path.equals("/api/um/delphoto.php")
                && !path.equals("/api/um/buycar.php") && !path.equals("/api/um/setcomm.php")
                && !path.equals("/api/um/buyvip.php")) {
            return null;
        }
        UShowAccounts.User u = accounts.byUid(uid);
        if (u == null || u.session.length() == 0 || !u.session.equals(req.optString("timestamp"))) {
            return UShowApiServer.envelope(1, -1, "登录已失效，请重新登录", null);
        }
        if (path.equals("/api/um/edituserattention.php")) {
            long target = req.optLong("attuserid");
            if (target == uid || person(target, uid, false) == null) {
                return reply(1, "用户不存在", null);
            }
            users.setFollow(uid, target, req.optInt("type") == 1);
            return reply(0, "", null);
        }
        if (path.equals("/api/um/delphoto.php")) {
            return users.deletePhoto(uid, req.optLong("picid")) ? reply(0, "", null) : reply(1, "相片不存在", null);
        }
        if (path.equals("/api/um/setcomm.php")) {
            return store.setCarInUse(uid, req.optInt("commid")) ? reply(0, "", null) : reply(1, "没有这辆座驾", null);
        }
        if (path.equals("/api/um/buycar.php")) {
            UShowStore.Car c = store.car(req.optInt("carid"));
            if (c == null) {
                return reply(4, "座驾不存在", null);
            }
            int ret = store.buyCar(uid, c);
            return reply(ret, ret == UShowStore.RET_NO_COINS ? "金币不足" : "", balance(uid)
                    .put("cars", users.of(uid).cars.size()));
        }
        UShowStore.Bag b = store.bag(req.optInt("vipid"), req.optInt("bagid"));
        if (b == null) {
            return reply(4, "价格包不存在", null);
        }
        int ret = store.buyVip(uid, b);
        return reply(ret, ret == UShowStore.RET_NO_COINS ? "金币不足" : "", balance(uid)
                .put("viptype", store.vipOf(uid)[0]));
    }

    private JSONObject balance(long uid) throws JSONException {
        return new JSONObject().put("leftcoins", users.coins(uid)).put("richlevel", users.richLevel(uid));
    }

    /**
     * A user as userinfo.php gives it: an account or one of the hall's anchors (null: nobody). {@code viewer} is the
     * asking user (hasatt: 2 the viewer follows, +1 followed back); {@code full} adds photos, cars and VIP terms.
     */
    JSONObject person(long uid, long viewer, boolean full) throws JSONException {
        UShowAccounts.User u = accounts.byUid(uid);
        UShowHall.Room anchor = hall.room(uid);
        JSONObject o;
        if (u != null) {
            o = UShowAccounts.toJson(u);
            o.remove("timestamp");
        } else if (anchor != null) {
            o = new JSONObject().put("uid", uid).put("nickname", anchor.nickname).put("head", "").put("sex", 1)
                    .put("level1", anchor.anchorlevel).put("islive", anchor.live ? 1 : 0);
        } else {
            return null;
        }
        int[] vip = store.vipOf(uid);
        o.put("level2", users.richLevel(uid)).put("richper", users.richPercent(uid))
                .put("richcoin", users.of(uid).spent).put("vip", vip[0]).put("vipext", vip[1]);
        o.put("fansnum", users.followers(uid).size()).put("follownum", users.following(uid).size());
        o.put("hasatt", (users.follows(viewer, uid) ? 2 : 0) + (users.follows(uid, viewer) ? 1 : 0));
        o.put("balance", viewer == uid ? users.coins(uid) : 0);
        if (full) {
            JSONArray pics = new JSONArray();
            for (UShowUsers.Photo ph : users.photos(uid)) {
                String url = photoUrl(ph, UShowStubServers.LOOPBACK);
                pics.put(new JSONObject().put("showpicid", ph.id).put("showpicpath", url).put("showsmallpic", url));
            }
            o.put("showpic", pics).put("carpic", store.ownedCars(uid)).put("vipinfo", store.vipInfo(uid));
        }
        return o;
    }

    private JSONObject userList(String key, List<Long> ids, int page, int size) throws JSONException {
        JSONArray list = new JSONArray();
        int from = Math.max(page - 1, 0) * size;
        for (int i = from; i < Math.min(from + size, ids.size()); i++) {
            long id = ids.get(i);
            JSONObject p = person(id, 0, false);
            if (p != null) {
                list.put(new JSONObject().put("uid", id).put("nickname", p.optString("nickname"))
                        .put("headpic", p.optString("head")).put("anchorlevel", p.optInt("level1"))
                        .put("magnate", p.optInt("level2")).put("sex", p.optInt("sex"))
                        .put("islive", p.optInt("islive")).put("roomcost", p.optLong("richcoin")));
            }
        }
        return new JSONObject().put(key, list).put("datacount", ids.size());
    }

    /**
     * An anchor's fans who spent coins in the span of {@code rankType} (1 this live show, 2 this week, 3 this month,
     * 4 all time), the most first, with what each spent in it.
     */
    private JSONObject fanRanking(long uid, int rankType) throws JSONException {
        Calendar from = Calendar.getInstance();
        from.set(Calendar.HOUR_OF_DAY, 0);
        from.set(Calendar.MINUTE, 0);
        from.set(Calendar.SECOND, 0);
        from.set(Calendar.MILLISECOND, 0);
        long since = 0;
        if (rankType == 1) {
            UShowHall.Room room = hall.room(uid);
            since = room != null && room.live ? room.onAirSince : Long.MAX_VALUE;
        } else if (rankType == 2) {
            from.setFirstDayOfWeek(Calendar.MONDAY);
            from.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            since = from.getTimeInMillis();
        } else if (rankType == 3) {
            from.set(Calendar.DAY_OF_MONTH, 1);
            since = from.getTimeInMillis();
        }
        final Map<Long, Long> spent = new HashMap<Long, Long>();
        for (Long id : users.followers(uid)) {
            long sum = users.spentSince(id, since);
            if (sum > 0) {
                spent.put(id, sum);
            }
        }
        List<Long> fans = new ArrayList<Long>(spent.keySet());
        java.util.Collections.sort(fans, new java.util.Comparator<Long>() {
            public int compare(Long a, Long b) {
                return Long.compare(spent.get(b), spent.get(a));
            }
        });
        JSONObject ranking = userList("rankinfo", fans, 1, 50);
        JSONArray list = ranking.getJSONArray("rankinfo");
        for (int i = 0; i < list.length(); i++) {
            list.getJSONObject(i).put("roomcost", spent.get(list.getJSONObject(i).getLong("uid")));
        }
        return ranking;
    }

    private JSONObject photoList(long uid, int page, int size, String host) throws JSONException {
        List<UShowUsers.Photo> photos = users.photos(uid);
        JSONArray list = new JSONArray();
        int from = Math.max(page - 1, 0) * size;
        for (int i = from; i < Math.min(from + size, photos.size()); i++) {
            UShowUsers.Photo ph = photos.get(i);
            String url = photoUrl(ph, host);
            list.put(new JSONObject().put("id", ph.id).put("pic", url).put("smallpic", url).put("isposter", 0));
        }
        return new JSONObject().put("photos", list);
    }

    static String photoUrl(UShowUsers.Photo ph, String host) {
        return "http://" + host + ":" + UShowStubServers.httpPort() + "/photos/" + ph.id + ".jpg";
    }

    /**
     * uploadsource.php (multipart: uid, type, filedata, syncflag): syncflag 1 makes the picture the head photo,
     * otherwise it goes into the album. Reply for PhotoParser: sorceid, sourceurl, thumpicurl.
     */
    JSONObject upload(Map<String, byte[]> parts, String host) throws JSONException, UnsupportedEncodingException {
        long uid = parts.containsKey("uid") ? Long.parseLong(new String(parts.get("uid"), "UTF-8").trim()) : 0;
        byte[] data = parts.get("filedata");
        UShowAccounts.User u = accounts.byUid(uid);
        if (u == null || data == null || data.length == 0) {
            return reply(1, "上传失败", null);
        }
        boolean head = parts.containsKey("syncflag") && "1".equals(new String(parts.get("syncflag"), "UTF-8").trim());
        UShowUsers.Photo ph = users.addPhoto(uid, data, !head);
        String url = photoUrl(ph, host);
        if (head) {
            u.head = url;
        }
        return reply(0, "", new JSONObject().put("sorceid", ph.id).put("sourceurl", url).put("thumpicurl", url));
    }

    private static JSONObject reply(int ret, String msg, JSONObject data) throws JSONException {
        return UShowApiServer.envelope(0, ret, msg, data);
    }
}
