package ushowstub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Stands in for the live show server's room state, shared by the stub chat server (UShowChatServer) and API server:
 * each room of the hall (UShowHall) is owned by its anchor, whose uid is the room id (the client's LiveInfo2.hostId),
 * and has one room admin; both are accounts (password ACCOUNT_PASSWORD). The room keeps its members and
 * their chat connections, who is muted or kicked out until when, who holds its sofa and parking seats (told to each
 * member who enters), and its claw count; it relays chat, join/leave
 * notices, kicks and mutes as the client's packet classes read them (com.um.ushow.packet). Other parts of the server
 * (gifts, broadcasts) reach a room's clients through sendToRoom / sendToAll.
 */
final class UShowRooms {

    static final String ACCOUNT_PASSWORD = "123456";

    /** a chat connection: sends a server packet (command, header userId, body) to its client */
    interface Client {
        void send(int cmd, long target, JSONObject body);
    }

    static final class Member {
        final UShowAccounts.User user;
        final Client client;

        Member(UShowAccounts.User user, Client client) {
            this.user = user;
            this.client = client;
        }
    }

    /** a sofa seat, or a parking seat with its car, and who holds it for how many coins */
    static final class Seat {
        final int seat;
        final UShowAccounts.User holder;
        final int price;
        final String car;

        Seat(int seat, UShowAccounts.User holder, int price, String car) {
            this.seat = seat;
            this.holder = holder;
            this.price = price;
            this.car = car;
        }
    }

    static final class Room {
        final long roomid;
        final Set<Long> admins = new HashSet<Long>();
        /** the held sofa seats (car null) and parking seats */
        final List<Seat> seats = new ArrayList<Seat>();
        final Map<Long, Member> members = new LinkedHashMap<Long, Member>();
        final Map<Long, Long> mutedUntil = new HashMap<Long, Long>();
        final Map<Long, Long> kickedUntil = new HashMap<Long, Long>();
        int talons;

        Room(long roomid) {
            this.roomid = roomid;
        }
    }

    private final Map<Long, Room> rooms = new HashMap<Long, Room>();

    UShowRooms(UShowAccounts accounts, UShowHall hall) {
        for (UShowHall.Room r : hall.roomsOf(2)) {
            Room room = new Room(r.roomid);
            room.talons = r.users / 3;
            UShowAccounts.User anchor = accounts.create(r.roomid, "anchor" + r.roomid, r.nickname, ACCOUNT_PASSWORD);
            anchor.sex = 1;
            UShowAccounts.User admin = accounts.create(0, "admin" + r.roomid, r.nickname + "的房管", ACCOUNT_PASSWORD);
            room.admins.add(admin.uid);
            room.seats.add(new Seat(2, admin, 500, null));
            room.seats.add(new Seat(0, admin, 300, "甲壳虫"));
            rooms.put(room.roomid, room);
        }
    }

    synchronized Room room(long roomid) {
        return rooms.get(roomid);
    }

    /** the user object InPacket.toRoomMember reads: usertype 1 the room's anchor, 2 a guest; adminid 1 a room admin */
    JSONObject memberInfo(Room room, UShowAccounts.User u) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("uid", u.uid).put("nickname", u.nickname).put("headlogo", u.head).put("sex", u.sex);
        o.put("clienttype", 2).put("livestat", 0).put("anchorlv", 0).put("richlv", 0).put("vipid", 0);
        o.put("usertype", u.uid == room.roomid ? 1 : u.guest ? 2 : 0);
        o.put("adminid", room.admins.contains(u.uid) ? 1 : 0);
        return o;
    }

    /** a MessageList item (objtype 2) naming a user */
    JSONObject memberItem(Room room, UShowAccounts.User u) throws JSONException {
        return new JSONObject().put("objtype", 2).put("data", memberInfo(room, u));
    }

    static JSONObject textItem(String text) throws JSONException {
        return new JSONObject().put("objtype", 1).put("data", new JSONObject().put("txttype", 1).put("txt", text));
    }

    /**
     * the body of a message packet (14, UserMsgRecvPacket): msgtype 1 public chat, 2 private chat, 5 gift, 7 sofa and
     * 8 parking holder, 10 trumpet, 16 claw; global messages (globlead 1) show on every room's marquee. Send it with sendToRoom / sendToAll.
     */
    static JSONObject message(long srcUid, long toUid, long roomid, int msgtype, boolean global, JSONArray msg)
            throws JSONException {
        return new JSONObject().put("srcuid", srcUid).put("touid", toUid).put("roomid", roomid).put("msgtype", msgtype)
                .put("globlead", global ? 1 : 0).put("time", now() / 1000).put("msg", msg);
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    /** room login (0x106): the answer's rcode/other (0 in the room; 1 no such room or kicked out for a while) */
    synchronized JSONObject join(long roomid, UShowAccounts.User u, Client client) throws JSONException {
        Room room = rooms.get(roomid);
        if (room == null) {
            return new JSONObject().put("rcode", 1).put("other", "房间不存在");
        }
        Long kicked = room.kickedUntil.get(u.uid);
        if (kicked != null && kicked > now()) {
            return new JSONObject().put("rcode", 1).put("other", "您已被踢出房间，请稍后再来");
        }
        for (Room other : rooms.values()) {
            if (other != room && other.members.containsKey(u.uid)) {
                leave(other.roomid, u.uid, null);
            }
        }
        room.members.put(u.uid, new Member(u, client));
        notifyPresence(room, u, true);
        return new JSONObject().put("rcode", 0).put("other", "");
    }

    /** the lines (msgtype 7 sofa, 8 parking) naming who holds each of the room's seats, for a member who enters */
    synchronized List<JSONObject> seatLines(long roomid) throws JSONException {
        Room room = rooms.get(roomid);
        List<JSONObject> lines = new ArrayList<JSONObject>();
        for (Seat s : room == null ? new ArrayList<Seat>() : room.seats) {
            JSONObject seat = s.car == null
                    ? new JSONObject().put("objtype", 5).put("data", new JSONObject().put("sofaid", s.seat).put("price", s.price))
                    : new JSONObject().put("objtype", 6).put("data", new JSONObject().put("parkingid", s.seat)
                            .put("price", s.price).put("carname", s.car));
            lines.add(message(s.holder.uid, 0, roomid, s.car == null ? 7 : 8, false,
                    new JSONArray().put(memberItem(room, s.holder)).put(seat)));
        }
        return lines;
    }

    /**
     * room exit (0x108) or a closed connection: the member goes and the others are told; with a client, only
     * when the member is in the room through that connection (not after a newer login of the same user)
     */
    synchronized void leave(long roomid, long uid, Client client) throws JSONException {
        Room room = rooms.get(roomid);
        Member m = room == null ? null : room.members.get(uid);
        if (m != null && (client == null || m.client == client)) {
            room.members.remove(uid);
            notifyPresence(room, m.user, false);
        }
    }

    /** the room a user is in, 0 when none */
    synchronized long roomOf(long uid) {
        for (Room room : rooms.values()) {
            if (room.members.containsKey(uid)) {
                return room.roomid;
            }
        }
        return 0;
    }

    private JSONObject counts(Room room, JSONObject o) throws JSONException {
        int admins = 0;
        int guests = 0;
        for (Member m : room.members.values()) {
            if (m.user.guest) {
                guests++;
            } else if (m.user.uid == room.roomid || room.admins.contains(m.user.uid)) {
                admins++;
            }
        }
        return o.put("roomid", room.roomid).put("admincount", admins)
                .put("usercount", room.members.size() - admins - guests).put("guestcount", guests);
    }

    /** 270 to the other members: flag 1 entered, 0 left */
    private void notifyPresence(Room room, UShowAccounts.User u, boolean entered) throws JSONException {
        JSONObject body = counts(room, new JSONObject()).put("flag", entered ? 1 : 0)
                .put("gettype", u.guest ? 2 : 1).put("userinfo", memberInfo(room, u).toString());
        sendToRoom(room.roomid, u.uid, 270, body);
    }

    /** member list (0x10A): gettype 1 the users, 2 the guests, 0 only the counts; a page from offset */
    synchronized JSONObject memberList(long roomid, int gettype, int offset, int count) throws JSONException {
        Room room = rooms.get(roomid);
        if (room == null) {
            return new JSONObject().put("rcode", 1).put("other", "房间不存在");
        }
        List<Member> list = new ArrayList<Member>();
        for (Member m : room.members.values()) {
            if (gettype == 1 && !m.user.guest || gettype == 2 && m.user.guest) {
                list.add(m);
            }
        }
        JSONArray page = new JSONArray();
        int from = Math.max(offset, 0);
        for (int i = from; i < list.size() && page.length() < count; i++) {
            page.put(memberInfo(room, list.get(i).user));
        }
        return counts(room, new JSONObject()).put("rcode", 0).put("other", "").put("gettype", gettype)
                .put("total", list.size()).put("offset", from + page.length()).put("count", page.length())
                .put("userinfolist", page.toString());
    }

    /**
     * public (12) or private (20, toUid the addressee) chat from a member: the ack's rcode (0 sent, 5 muted,
     * 1 not sent) and the message relayed as 14 — public to the others in the room, private to the addressee only
     */
    synchronized JSONObject chat(long srcUid, long toUid, boolean isPrivate, JSONArray msg) throws JSONException {
        long roomid = roomOf(srcUid);
        Room room = rooms.get(roomid);
        if (room == null) {
            return new JSONObject().put("rcode", 1).put("other", "您不在房间中");
        }
        Long muted = room.mutedUntil.get(srcUid);
        if (muted != null && muted > now()) {
            return new JSONObject().put("rcode", 5).put("other", "");
        }
        Member to = room.members.get(toUid);
        if (isPrivate && to == null) {
            return new JSONObject().put("rcode", 1).put("other", "对方不在房间中");
        }
        JSONArray items = new JSONArray().put(memberItem(room, room.members.get(srcUid).user));
        if (to != null) {
            items.put(textItem("对")).put(memberItem(room, to.user));
        }
        items.put(textItem("说:"));
        for (int i = 0; msg != null && i < msg.length(); i++) {
            items.put(msg.get(i));
        }
        JSONObject body = message(srcUid, toUid, roomid, isPrivate ? 2 : 1, false, items);
        if (isPrivate) {
            to.client.send(14, roomid, body);
        } else {
            sendToRoom(roomid, srcUid, 14, body);
        }
        return new JSONObject().put("rcode", 0).put("other", "");
    }

    /**
     * kick (0x112, ack 275) or mute (0x118, ack 281) of destUid by srcUid for expSeconds. The room's anchor and its
     * admins may; a plain member is refused with rcode 3 (the client's "开通VIP才能…"); the anchor and admins
     * cannot be the target (4). A kick puts the member out (282 to the room) and keeps him out until it ends;
     * a mute (278 to the room) refuses his chat until it ends.
     */
    synchronized JSONObject manage(long srcUid, long destUid, long expSeconds, boolean kick) throws JSONException {
        long roomid = roomOf(srcUid);
        Room room = rooms.get(roomid);
        Member dest = room == null ? null : room.members.get(destUid);
        if (dest == null) {
            return new JSONObject().put("rcode", 1).put("other", "对方不在房间中");
        }
        if (srcUid != roomid && !room.admins.contains(srcUid)) {
            return new JSONObject().put("rcode", 3).put("other", "");
        }
        if (destUid == roomid || room.admins.contains(destUid)) {
            return new JSONObject().put("rcode", 4).put("other", "");
        }
        long until = now() + expSeconds * 1000;
        JSONObject note = new JSONObject().put("srcuserinfo", memberInfo(room, room.members.get(srcUid).user).toString())
                .put("destuid", destUid).put("roomid", roomid).put("exptime", expSeconds);
        if (kick) {
            room.kickedUntil.put(destUid, until);
            sendToRoom(roomid, 0, 282, note);
            leave(roomid, destUid, null);
        } else {
            room.mutedUntil.put(destUid, until);
            sendToRoom(roomid, 0, 278, note);
        }
        return new JSONObject().put("rcode", 0).put("other", "");
    }

    /** sends a packet to every member of a room but {@code exceptUid}; header userId = the room id */
    synchronized void sendToRoom(long roomid, long exceptUid, int cmd, JSONObject body) {
        Room room = rooms.get(roomid);
        if (room == null) {
            return;
        }
        for (Member m : new ArrayList<Member>(room.members.values())) {
            if (m.user.uid != exceptUid) {
                m.client.send(cmd, roomid, body);
            }
        }
    }

    /** sends a packet to the members of every room (a global message: header userId 0) */
    synchronized void sendToAll(int cmd, JSONObject body) {
        for (Room room : rooms.values()) {
            for (Member m : new ArrayList<Member>(room.members.values())) {
                m.client.send(cmd, 0, body);
            }
        }
    }
}
