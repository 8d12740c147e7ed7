/*
 * Carries one room's data between Android components: ids, name, poster, level, user count,
 * announcements, live and follow flags, and icon URL. It travels as a Parcelable, where
 * writeToParcel fixes the field order and CREATOR hands reconstruction to RoomCreator. It is also
 * marked Serializable. Fields are package-private, so classes in this package can set them
 * directly as well as through the setters.
 */
package com.um.ushow.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Room implements Parcelable, Serializable {
	long mRoomId;
	long mHostId;
	int mUserCount;
	String mName = null;
	String mPosterPicUrl = null;
	int mLv = 0;
	int mTag = 0x00;
	int mAleadyPlayTime = 0;
	String announcement = null;
	String announcementUrl = null;
	String sysNotice = null;
	String sysNoticeUrl = null;
	boolean isLiving = false;
	boolean isFollowed = false;
	String mIconUrl = null;
	private int clawNum;

	public Room() {

	}

	
	public String GetIconUrl() {
		return mIconUrl;
	}


	public void SetIconUrl(String sIconUrl) {
		mIconUrl = sIconUrl;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android finds this static field by name when unparceling. RoomCreator has to read values in
	 * the same order and with the same types that writeToParcel writes them.
	 */
	public static final Parcelable.Creator CREATOR = new RoomCreator();

	public int getLv() {
		return mLv;
	}

	public String getName() {
		return mName;
	}

	public String getPosterPicUrl() {
		return mPosterPicUrl;
	}

	public long getRoomId() {
		return mRoomId;
	}

	public int getUserCount() {
		return mUserCount;
	}

	public boolean isLiving() {
		return isLiving;
	}

    public void setClawNum(int pClawRemainTimes) {
        this.clawNum = pClawRemainTimes;
    }

	public void setLiving(boolean isLiving) {
		this.isLiving = isLiving;
	}

	public void setLv(int mLv) {
		this.mLv = mLv;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

	public void setPosterPicUrl(String mPosterPicUrl) {
		this.mPosterPicUrl = mPosterPicUrl;
	}

	public void setRoomId(long mRoomId) {
		this.mRoomId = mRoomId;
	}

	public void setTag(int mtag) {
		this.mTag = mtag;
	}

	public void setUserCount(int iUserCount) {
		this.mUserCount = iUserCount;
	}

	/**
	 * Strings may be null here, since Parcel.writeString accepts null. clawNum is not among the
	 * written values, so it does not survive a trip through a Parcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(mRoomId);
		dest.writeLong(mHostId);
		dest.writeString(mName);
		dest.writeString(mPosterPicUrl);
		dest.writeInt(mTag);
		dest.writeInt(mLv);
		dest.writeInt(mAleadyPlayTime);
		dest.writeInt(mUserCount);
		dest.writeString(announcement);
		dest.writeString(announcementUrl);
		dest.writeString(sysNotice);
		dest.writeString(sysNoticeUrl);
		// Booleans go out as ints, with true sent as 1 and false as 0.
		dest.writeInt(isLiving ? 1 : 0);
		dest.writeInt(isFollowed ? 1 : 0);		
		dest.writeString(mIconUrl);
	}

	@Override
	public String toString() {
		return "Room [mUserCount=" + mUserCount + ", mRoomId=" + mRoomId
				+ ", mHostId=" + mHostId + ", mName=" + mName + ", mTag="
				+ mTag + ", mPosterPicUrl=" + mPosterPicUrl + ", mLv=" + mLv
				+ ", mAleadyPlayTime=" + mAleadyPlayTime + ", announcement="
				+ announcement + ", announcementUrl=" + announcementUrl
				+ ", sysNotice=" + sysNotice + ", sysNoticeUrl=" + sysNoticeUrl
				+ ", isLiving=" + isLiving + ", isFollowed=" + isFollowed + ", mIconUrl=" + mIconUrl + "]";
	}
}
