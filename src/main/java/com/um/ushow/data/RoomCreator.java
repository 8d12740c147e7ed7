/*
 * Rebuilds a Room from a Parcel by creating an empty Room and filling its fields one read at a
 * time. The Object-typed Creator methods forward to the typed ones.
 */
package com.um.ushow.data;

import android.os.Parcel;
import android.os.Parcelable;

class RoomCreator implements Parcelable.Creator 
{
	public Room createRoom(Parcel in) {
        Room room = new Room();

        // Reads must match the order the fields were written. The order is two longs, two strings,
        // four ints, four strings, then two ints that become isLiving and isFollowed (1 means
        // true), and finally the icon url.
        room.mRoomId = in.readLong();
        room.mHostId = in.readLong();
        room.mName = in.readString();
        room.mPosterPicUrl = in.readString();
        room.mTag = in.readInt();
        room.mLv = in.readInt();
        room.mAleadyPlayTime = in.readInt();
        room.mUserCount = in.readInt();
        room.announcement = in.readString();
        room.announcementUrl = in.readString();
        room.sysNotice = in.readString();
        room.sysNoticeUrl = in.readString();
        room.isLiving = in.readInt() == 1;
        room.isFollowed = in.readInt() == 1;
        room.mIconUrl = in.readString();
        return room;
    }
    
	public Room[] newRoomArray(int size) {
        return new Room[size];
    }

	@Override
	public Object createFromParcel(Parcel source) {
		return createRoom(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newRoomArray(size);
	}

};
