package ushowstub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Stands in for the live show server's hall data: a small catalogue of rooms (anchors) kept in memory, from which
 * the hall's tabs (/api/um/indextabs.php, MainTabInfoParser) and each tab's room pages (/api/um/tabdetail.php,
 * TabInfodetailParser) are computed. Tab 1 "热门": rooms on air, most viewers first; tab 2 "全部": all rooms, on air first.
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

        Room(int roomid, String nickname, int anchorlevel, boolean live, int users) {
            this.roomid = roomid;
            this.nickname = nickname;
            this.anchorlevel = anchorlevel;
            this.live = live;
            this.users = users;
        }
    }

    private final List<Room> rooms = new ArrayList<Room>();

    UShowHall() {
        String[] names = {"小雨", "糖糖", "阿紫", "木子", "晴天", "七七", "若溪", "安然", "米粒"};
        for (int i = 0; i < names.length; i++) {
            rooms.add(new Room(20001 + i, names[i], 1 + i % 5, i % 4 != 3, 30 + (i * 37) % 200));
        }
    }

    /** the room of an id, or null */
    synchronized Room room(long roomid) {
        for (Room r : rooms) {
            if (r.roomid == roomid) {
                return r;
            }
        }
        return null;
    }

    JSONObject tabs() throws JSONException {
        JSONArray list = new JSONArray();
        list.put(tab(1, "热门", 1, "hot"));
        list.put(tab(2, "全部", 0, "all"));
        return new JSONObject().put("tabinfo", list);
    }

    private static JSONObject tab(int id, String name, int isDefault, String sign) throws JSONException {
        return new JSONObject().put("tabid", id).put("name", name).put("default", isDefault).put("style", 1)
                .put("sign", sign);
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
        return new JSONObject().put("banner", 0).put("stype", ROW).put("endpage", to >= list.size() ? 1 : 0)
                .put("roominfo", info);
    }
}
