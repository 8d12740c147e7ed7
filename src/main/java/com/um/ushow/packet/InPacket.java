/*
 * Base for incoming packets. parse reads the fixed binary header and then the body bytes,
 * decrypting them when the shared flag is 1, into the JSON object body. Each subclass's parseBody
 * then reads its fields through the typed getters, which return 0 or null for missing keys.
 * toRoomMember and toRoomMemberList turn member JSON into RoomMember objects and report each one
 * to the app statistics. parse catches every exception, so a bad packet is left with whatever
 * fields were set before the failure.
 */
package com.um.ushow.packet;

import com.um.ushow.UShowApp;
import com.um.ushow.data.RoomMember;
import com.um.ushow.util.EventLogger;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class InPacket extends Packet {

    /**
     * Called only after parseHeader has filled body; subclasses read from body rather than from
     * buf.
     */
    protected abstract void parseBody(ByteBuffer buf) throws JSONException;

    /**
     * Returns 0 when the key is absent or its value cannot be read as an int; a read failure is
     * only printed.
     */
    protected int getInt(String key) {
        int value = 0;
        if (body.has(key)) {
            try {
                value = body.getInt(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * The header must be parsed first because it builds body. Any exception from either step,
     * including runtime ones, is swallowed here.
     */
    public void parse(ByteBuffer buf) {
        try {
            parseHeader(buf);
            parseBody(buf);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 for an absent or unreadable key.
     */
    protected long getLong(String key) {
        long value = 0;
        if (body.has(key)) {
            try {
                value = body.getLong(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Returns null for an absent key, so callers that pass the result on must handle null.
     */
    protected String getString(String key) {
        String value = null;
        if (body.has(key)) {
            try {
                value = body.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Returns null when the key is absent.
     */
    protected JSONArray getJsonArray(String key) {
        JSONArray value = null;
        if (body.has(key)) {
            try {
                value = new JSONArray();
                value = body.getJSONArray(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Reads a 32-byte header in the buffer's byte order: 4 + 4 + 2 + 2 + 8 + 8 + 4. The body bytes
     * follow.
     */
    protected void parseHeader(ByteBuffer buf) throws JSONException {
        magic = buf.getInt();
        length = buf.getInt();
        version = buf.getChar();
        command = buf.getChar();
        userId = buf.getLong();
        sessionId = buf.getLong();
        extraFlag = buf.getInt();
        byte[] bytes = null;
        // length covers the whole packet including the 32-byte header, so a length of 100 gives 68
        // body bytes. A length below 32 makes the array size negative, and the exception ends up
        // in parse.
        bytes = new byte[length - 16 - 16];
        buf.get(bytes);
        // encryptFlag is static, so every packet decrypts or none does.
        if (encryptFlag == 1) {
            bytes = decrypt(bytes);
        }

        EventLogger.logEvent("vion","parseBody " + new String(bytes));
        // Decodes with the platform default charset, and the body must be a JSON object.
        body = new JSONObject(new String(bytes));
    }

    /**
     * Keys absent from jobj leave the RoomMember's own defaults in place, so partial member info
     * is accepted.
     */
    public static RoomMember toRoomMember(JSONObject jobj) {
        RoomMember member = null;
        try {
            member = new RoomMember();
            if (jobj.has("uid")) {
                member.mUserId = jobj.getLong("uid");
            }

            if (jobj.has("nickname")) {
                member.mNickName = jobj.getString("nickname");
            }

            if (jobj.has("headlogo")) {
                member.mAvatarUrl = jobj.getString("headlogo");
            }

            if (jobj.has("sex")) {
                member.mSex = jobj.getInt("sex");
            }

            if (jobj.has("clienttype")) {
                member.mPlatform = jobj.getInt("clienttype");
            }

            if (jobj.has("livestat")) {
                member.mLiveStat = jobj.getInt("livestat");
            }

            if (jobj.has("anchorlv")) {
                member.mAnchorLv = jobj.getInt("anchorlv");
            }

            if (jobj.has("richlv")) {
                member.mRichLv = jobj.getInt("richlv");
            }

            if (jobj.has("adminid")) {
                member.mAdminID = jobj.getInt("adminid");
            }

            if (jobj.has("vipid")) {
                member.mVipId = jobj.getInt("vipid");
            }

            if (jobj.has("usertype")) {
                member.mUserType = jobj.getInt("usertype");
            }

            if (jobj.has("titleid")) {
                member.mTitleId = jobj.getInt("titleid");
            }

            if (jobj.has("familyid")) {
                member.mFamilyId = jobj.getInt("familyid");
            }

            if (jobj.has("familyicon")) {
                member.mFamilyIcon = jobj.getString("familyicon");
            }

            if (jobj.has("familyiconm")) {
                member.mFamilyIconm = jobj.getString("familyiconm");
            }

            if (jobj.has("viptype")) {
                member.vipType = jobj.getInt("viptype");
            }
            

            // Every member parsed here updates the statistics with its user, vip and title ids,
            // including members sent with only some fields.
            UShowApp.getInstance().getStatistics()
                    .updateMember(member.mUserId, member.mVipId,
                            member.mTitleId);
            
        } catch (JSONException e) {
            // A JSONException on any field discards the whole member and returns null.
            member = null;
            e.printStackTrace();
        }

        return member;
    }

    /**
     * Returns null for null or malformed input. Because toRoomMember can return null, the list may
     * hold null entries.
     */
    public static List toRoomMemberList(String str) {
        List list = null;
        if (null != str) {
            try {
                JSONArray jarr = new JSONArray(str);
                list = new ArrayList();
                int len = jarr.length();
                for (int i = 0; i < len; i++) {
                    // A non-object array element raises a ClassCastException, which is not caught
                    // here and reaches parse when the call comes from a packet.
                    RoomMember member = toRoomMember((JSONObject) jarr.get(i));
                    list.add(member);
                }
            } catch (JSONException e) {
                list = null;
            }
        }
        return list;
    }
}
