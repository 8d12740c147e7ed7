/*
 * Rebuilds a UserInfo from a Parcel by filling an empty UserInfo field by field. The Object-typed
 * Creator overrides forward to the typed methods.
 */
package com.um.ushow.data;

import android.os.Parcel;
import android.os.Parcelable;

class UserInfoCreator implements Parcelable.Creator {

    public UserInfo createUserInfo(Parcel in) {
        UserInfo info = new UserInfo();
        // Reads must keep the exact order and types used when the parcel was written; shifting one
        // read misreads every later field. The last int becomes isRegistered, which is true only
        // when it is 1.
        info.userId = in.readLong();
        info.sex = in.readInt();
        info.age = in.readInt();
        info.balance = in.readLong();
        info.fansCount = in.readInt();
        info.followCount = in.readInt();
        info.address = in.readString();
        info.anchorGrade = in.readInt();
        info.richGrade = in.readInt();
        info.username = in.readString();
        info.nickname = in.readString();
        info.phone = in.readString();
        info.headUrl = in.readString();
        info.birthday = in.readLong();
        info.timestamp = in.readString();
        info.onlineStatus = in.readInt();
        info.isRegistered = in.readInt() == 1;

        return info;
    }

    public UserInfo[] newUserInfoArray(int size) {
        return new UserInfo[size];
    }

	@Override
	public Object createFromParcel(Parcel source) {
		return createUserInfo(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newUserInfoArray(size);
	}

}
