/*
 * Reads a notice that a user entered a room. It takes the room id, flag, role counts and type
 * first, then the user's info as a RoomMember.
 */
package com.um.ushow.packet;

import com.um.ushow.data.RoomMember;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

import com.um.ushow.util.EventLogger;

public class RoomNtfUserLoginPacket extends InPacket {
    private int flag;
    private int adminCount;
    private int userCount;
    private int guestCount;
    private RoomMember member;
    private int userType;
    private long roomId;

    @Override
    protected void parseBody(ByteBuffer buf) throws JSONException {
        // The counts are read before userinfo, so they stay set even if the member parse below
        // fails.
        roomId = getLong("roomid");
        flag = getInt("flag");
        adminCount = getInt("admincount");
        userCount = getInt("usercount");
        guestCount = getInt("guestcount");
        // userType is taken from the "gettype" key.
        userType = getInt("gettype");
        // userinfo is a JSON string parsed again; a failure leaves member unset and the exception
        // goes to parse.
        JSONObject jobj = new JSONObject(getString("userinfo"));
        member = toRoomMember(jobj);
        EventLogger.logEvent("vion",toString());
    }

    public boolean isFlagSet() {
        // Only the exact value 1 counts as set, so a missing flag, which reads as 0, is false.
        return flag == 1;
    }

    public RoomMember getMember() {
        return member;
    }

    public int getGuestCount() {
        return guestCount;
    }

    public int getOnlineCount() {
        // Sum of the three role counts, each 0 if absent; for example 1 + 4 + 3 = 8.
        return (adminCount + userCount + guestCount);
    }

    @Override
    public String toString() {
        return "RoomNtfUserLoginPacket [mFlag=" + flag + ", mAdminCount="
                + adminCount + ", mUserCount=" + userCount + ", mGuestCount="
                + guestCount + ", mRoomMember=" + member + ", mUserType="
                + userType + "]";
    }

}
