package ushowstub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Stands in for the live show server's hall data: a small catalogue of rooms (anchors) kept in memory, from which
 * the hall's tabs (/api/um/indextabs.php, MainTabInfoParser) and each tab's room pages (/api/um/tabdetail.php,
 * TabInfodetailParser) are computed. Tab 1 "热门": rooms on air, most viewers first, under the first announcement's
 * banner; tab 2 "全部": all rooms, on air first; tab 3 "活动": a web tab (style 2) showing the events page.
 * Also the web pages (announcements, events) served at /web/NAME.html, and the push notices (/api/um/push.php) kept
 * in a list: shown in turn, each up to its times a day, at most NOTICES_PER_DAY a day.
 */
final class UShowHall {

    static final int PAGE_SIZE = 6;
    /** rooms in a row of the hall's list (TabInfodetailParser.stype) */
    private static final int ROW = 2;

    static final class Room {
        final int roomid;
        final String nickname;
        final int anchorlevel;
        final boolean live;
        final int users;
        /** when the live show began: the rooms on air went on air when the stub started */
        final long onAirSince = System.currentTimeMillis();

        Room(int roomid, String nickname, int anchorlevel, boolean live, int users) {
            this.roomid = roomid;
            this.nickname = nickname;
            this.anchorlevel = anchorlevel;
            this.live = live;
            this.users = users;
        }
    }

    static final int NOTICES_PER_DAY = 3;
    /** minutes between the client's notice polls */
    static final int NOTICE_POLL_MINUTES = 30;

    static final class Notice {
        final int id;
        final String title;
        final String text;
        final String button;
        final String jumpUrl;
        final int times;

        Notice(int id, String title, String text, String button, String jumpUrl, int times) {
            this.id = id;
            this.title = title;
            this.text = text;
            this.button = button;
            this.jumpUrl = jumpUrl;
            this.times = times;
        }
    }

    private final List<Room> rooms = new ArrayList<Room>();
    /** page name -> {title, text} */
    private final Map<String, String[]> pages = new LinkedHashMap<String, String[]>();
    private final List<Notice> notices = new ArrayList<Notice>();

    UShowHall() {
        String[] names = {"小雨", "糖糖", "阿紫", "木子", "晴天", "七七", "若溪", "安然", "米粒"};
        for (int i = 0; i < names.length; i++) {
            rooms.add(new Room(20001 + i, names[i], 1 + i % 5, i % 4 != 3, 30 + (i * 37) % 200));
        }
        pages.put("ann1", new String[] {"新人礼包", "新注册用户登录即送座驾体验，详情见商城。"});
        pages.put("events", new String[] {"本周活动", "周星主播评选进行中：为喜欢的主播送出周星礼物。"});
        notices.add(new Notice(1, "欢迎来到优秀直播", "关注喜欢的主播，开播时第一时间知道。", "去看看",
                pageUrl("ann1") + "?AnnId=1", 1));
        notices.add(new Notice(2, "周星活动", "本周周星评选开始啦！", "参加", pageUrl("events"), 2));
    }

    /** the address of one of the hall's web pages (reached through the stub API server) */
    static String pageUrl(String name) {
        return "http://nvc.app.example/web/" + name + ".html";
    }

    /** a page's HTML, or null for an unknown page */
    String page(String name) {
        String[] p = pages.get(name);
        return p == null ? null : "<html><head><meta charset=\"utf-8\"><title>" + p[0] + "</title></head><body><h3>"
                + p[0] + "</h3><p>" + p[1] + "</p></body></html>";
    }

    JSONObject tabs() throws JSONException {
        JSONArray list = new JSONArray();
        list.put(tab(1, "热门", 1, 1, "hot"));
        list.put(tab(2, "全部", 0, 1, "all"));
        list.put(tab(3, "活动", 0, 2, "web").put("htmlurl", pageUrl("events")).put("shtmlurl", ""));
        return new JSONObject().put("tabinfo", list);
    }

    private static JSONObject tab(int id, String name, int isDefault, int style, String sign) throws JSONException {
        return new JSONObject().put("tabid", id).put("name", name).put("default", isDefault).put("style", style)
                .put("sign", sign);
    }

    /** the anchor whose uid (= room id) is {@code uid}, or null */
    synchronized Room room(long uid) {
        for (Room r : rooms) {
            if (r.roomid == uid) {
                return r;
            }
        }
        return null;
    }

    /**
     * The push poll: {@code shownToday} notices shown today, the last one {@code lastId} shown {@code lastTimes} times.
     * Answers the last notice again while it has times left, else the next in the list, none past NOTICES_PER_DAY.
     */
    synchronized JSONObject push(int shownToday, int lastId, int lastTimes) throws JSONException {
        JSONObject o = new JSONObject().put("perminutes", NOTICE_POLL_MINUTES);
        if (shownToday >= NOTICES_PER_DAY) {
            return o;
        }
        Notice next = null;
        for (int i = 0; i < notices.size() && next == null; i++) {
            Notice n = notices.get(i);
            if (n.id == lastId && lastTimes < n.times) {
                next = n;
            } else if (n.id > lastId) {
                next = n;
            }
        }
        if (next != null) {
            o.put("noticeid", next.id).put("title", next.title).put("titletype", 1).put("pushexplain", next.text)
                    .put("pushbutton", next.button).put("buttontype", 1).put("jumpurl", next.jumpUrl).put("source", "");
        }
        return o;
    }

    /** the rooms of a tab in the tab's order, or null for an unknown tab */
    synchronized List<Room> roomsOf(int tabid) {
        if (tabid != 1 && tabid != 2) {
            return null;
        }
        List<Room> list = new ArrayList<Room>();
        for (Room r : rooms) {
            if (tabid == 2 || r.live) {
                list.add(r);
            }
        }
        final boolean byViewers = tabid == 1;
        Collections.sort(list, new Comparator<Room>() {
            public int compare(Room a, Room b) {
                if (a.live != b.live) {
                    return a.live ? -1 : 1;
                }
                return byViewers ? b.users - a.users : a.roomid - b.roomid;
            }
        });
        return list;
    }

    /** page {@code page} (from 1) of a tab's rooms; null for an unknown tab */
    JSONObject tabDetail(int tabid, int page) throws JSONException {
        List<Room> list = roomsOf(tabid);
        if (list == null) {
            return null;
        }
        int from = Math.max(page - 1, 0) * PAGE_SIZE;
        int to = Math.min(from + PAGE_SIZE, list.size());
        JSONArray info = new JSONArray();
        for (int i = from; i < to; i++) {
            Room r = list.get(i);
            info.put(new JSONObject().put("roomid", r.roomid).put("nickname", r.nickname).put("users", r.users)
                    .put("anchorlevel", r.anchorlevel).put("status", r.live ? 1 : 0).put("rpic", "").put("icon", ""));
        }
        JSONObject o = new JSONObject().put("banner", 0);
        if (tabid == 1 && page <= 1) {
            o.put("banner", 1).put("purl", "").put("link", pageUrl("ann1") + "?AnnId=1");
        }
        return o.put("stype", ROW).put("endpage", to >= list.size() ? 1 : 0)
                .put("roominfo", info);
    }
}
