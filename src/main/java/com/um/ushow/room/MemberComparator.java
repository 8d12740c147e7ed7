/*
 * Orders room members for the sorted member list. The user set through setSelfUserId comes first,
 * then members by descending rank from VIP id and user type, then by descending rich level, then
 * members with a nickname before those without, and last by ascending user id. Negative VIP ids
 * are clamped to zero on the compared objects themselves.
 */
package com.um.ushow.room;

import android.text.TextUtils;

import com.um.ushow.data.RoomMember;

import java.util.Comparator;

public class MemberComparator implements Comparator {
    private long selfUserId = 0L;

    /**
     * 计算用户的优先级 用户类型低于vip用户
     */
    private int rankOf(RoomMember member) {
        // VIP ids 2 and 1 map to 10/9 and 8/7, the higher value when vipType is 1; otherwise user
        // types 0, 3 and 2 map to 6, 5 and 4, and anything else maps to 0.
        int i = member.mUserType;
        int j = member.mVipId;
        int k = 0;
        if (j == 2) {
            if (member.vipType == 1) {
                k = 10;
            } else {
                k = 9;
            }
        } else if (j == 1) {
            if (member.vipType == 1) {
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

    private int compareByRichLevelThenNick(RoomMember member1, RoomMember member2) {
        int i = member2.mRichLv - member1.mRichLv;
        if (i == 0) {
            String str1 = member1.mNickName;
            String str2 = member2.mNickName;
            if (TextUtils.isEmpty(str1) == TextUtils.isEmpty(str2)) {
                long l = member1.mUserId - member2.mUserId;
                i = (int) l;
            } else if (TextUtils.isEmpty(str1)) {
                i = 1;
            } else {
                i = -1;
            }
        }
        return i;
    }

    public int compareMembers(RoomMember member1, RoomMember member2) {
        int i = -1;
        if (member2.mUserId == selfUserId) {
            i = 1;
        } else if (member1.mUserId == selfUserId) {
            i = -1;
        } else {
            if (member2.mVipId < 0) {
                member2.mVipId = 0;
            }
            if (member1.mVipId < 0) {
                member1.mVipId = 0;
            }
            // Example: a VIP-2 member1 with vipType 1 (rank 10) against a user-type-0 member2
            // (rank 6) gives 6 - 10 = -4, so the VIP member sorts first.
            i = rankOf(member2) - rankOf(member1);
            if (i == 0) {
                i = compareByRichLevelThenNick(member1, member2);
            }
        }
        return i;
    }

    public void setSelfUserId(long userId) {
        selfUserId = userId;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return this.compareMembers((RoomMember) o1, (RoomMember) o2);
    }
}
