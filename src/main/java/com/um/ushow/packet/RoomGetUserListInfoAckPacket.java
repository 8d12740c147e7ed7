/*
 * Reads the reply to a room user-list request. The base class first reads the result code and
 * description, then this class reads the room id, role counts, paging values and the member list.
 */
package com.um.ushow.packet;

import java.nio.ByteBuffer;
import java.util.List;

import com.um.ushow.util.EventLogger;

public class RoomGetUserListInfoAckPacket extends StandardPacket {
    private int adminCount;
    private int userCount;
    private int guestCount;
    private int total;
    private int offset;
    private int count;
    private List memberList;
    private int getType;
    private long roomId;

    public int getGuestCount() {
        return guestCount;
    }

    @Override
    protected void parseBody(ByteBuffer buf) {
        // Must run first so retCode and retDesc are set like any standard reply.
        super.parseBody(buf);
        roomId = getLong("roomid");
        adminCount = getInt("admincount");
        userCount = getInt("usercount");
        guestCount = getInt("guestcount");
        getType = getInt("gettype");
        total = getInt("total");
        offset = getInt("offset");
        count = getInt("count");
        // The value is fetched as a string and parsed again as a JSON array. A missing key or
        // malformed text leaves memberList null, and failed entries appear as nulls.
        memberList = toRoomMemberList(getString("userinfolist"));
        EventLogger.logEvent("vion",toString());
    }

    public int getGetType() {
        return getType;
    }

    /**
     * Sums the three role counts, so 2 admins, 10 users and 5 guests give 17. Each count is 0 when
     * its key was missing.
     */
    public int getOnlineCount() {
        return adminCount + userCount + guestCount;
    }

    public int getOffset() {
        return offset;
    }

    public int getCount() {
        return count;
    }

    public List getMemberList() {
        return memberList;
    }

    @Override
    public String toString() {
        return "RoomGetUserListInfoAckPacket [mAdminCount=" + adminCount

                + ", mUserCount=" + userCount

                + ", mGuestCount=" + guestCount

                + ", mTotal=" + total

                + ", mOffset=" + offset

                + ", mCount=" + count

                + ", mRoomMemberList=" + memberList + "]";
    }
}
