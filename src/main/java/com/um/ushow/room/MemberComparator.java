package com.um.ushow.room;

import android.text.TextUtils;

import com.um.ushow.data.RoomMember;

import java.util.Comparator;

public class MemberComparator implements Comparator {
    private long selfUserId = 0L;

    /**
     * 计算用户的优先级 用户类型低于vip用户
     */
    private int rankOf(RoomMember paramRoomMember) {
        int i = paramRoomMember.mUserType;
        int j = paramRoomMember.mVipId;
        int k = 0;
        if (j == 2) {
            if (paramRoomMember.vipType == 1) {
                k = 10;
            } else {
                k = 9;
            }
        } else if (j == 1) {
            if (paramRoomMember.vipType == 1) {
                k = 8;
            } else {
                k = 7;
            }
        } else if (i == 0) {
            k = 6;
        } else if (i == 3) {
            k = 5;
        } else if (i == 2) {
            k = 4;
        }
        return k;
    }

    private int compareByRichLevelThenNick(RoomMember paramRoomMember1, RoomMember paramRoomMember2) {
        int i = paramRoomMember2.mRichLv - paramRoomMember1.mRichLv;
        if (i == 0) {
            String str1 = paramRoomMember1.mNickName;
            String str2 = paramRoomMember2.mNickName;
            if (TextUtils.isEmpty(str1) == TextUtils.isEmpty(str2)) {
                long l = paramRoomMember1.mUserId - paramRoomMember2.mUserId;
                i = (int) l;
            } else if (TextUtils.isEmpty(str1)) {
                i = 1;
            } else {
                i = -1;
            }
        }
        return i;
    }

    public int compareMembers(RoomMember paramRoomMember1, RoomMember paramRoomMember2) {
        int i = -1;
        if (paramRoomMember2.mUserId == selfUserId) {
            i = 1;
        } else if (paramRoomMember1.mUserId == selfUserId) {
            i = -1;
        } else {
            if (paramRoomMember2.mVipId < 0) {
                paramRoomMember2.mVipId = 0;
            }
            if (paramRoomMember1.mVipId < 0) {
                paramRoomMember1.mVipId = 0;
            }
            i = rankOf(paramRoomMember2) - rankOf(paramRoomMember1);
            if (i == 0) {
                i = compareByRichLevelThenNick(paramRoomMember1, paramRoomMember2);
            }
        }
        return i;
    }

    public void setSelfUserId(long paramLong) {
        selfUserId = paramLong;
    }

    @Override
    public int compare(Object paramT1, Object paramT2) {
        return this.compareMembers((RoomMember) paramT1, (RoomMember) paramT2);
    }
}
