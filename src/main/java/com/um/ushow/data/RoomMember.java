/*
 * Serializable holder of one room member's public fields, from id and nickname to levels, VIP and
 * family data. Numeric fields default to 0 and strings to null.
 */
package com.um.ushow.data;

import java.io.Serializable;

public class RoomMember implements  Serializable {
	/**
	 * Because the serialVersionUID is fixed rather than computed from the class shape, stored
	 * instances can still be read after fields are added or removed.
	 */
	private static final long serialVersionUID = -6919461967497580387L;


	public long mUserId;
     public String mNickName = null; 
     public String mAvatarUrl = null; 
     public int mSex = 0x00; 
     public int mPlatform = 0x00;
     public int mLiveStat = 0x00;
     public int mAnchorLv = 0x00; 
     public int mRichLv = 0x00; 
     public int mVipId = 0x00;
     public int mUserType = 0x00;
     public int mAdminID = 0x00;
     public int mTitleId = 0x00;
     public int vipType = 0x00;
     
     public int mFamilyId = 0x00;
     public String mFamilyIcon = null;
     public String mFamilyIconm = null;
          
     public  RoomMember() {
    	 
     }

	/**
	 * Leaves out mAdminID, vipType and mFamilyIconm.
	 */
	@Override
	public String toString() {
		return "RoomMember [mUserId=" + mUserId + ", mNickName=" + mNickName
				+ ", mAvatarUrl=" + mAvatarUrl + ", mSex=" + mSex
				+ ", mPlatform=" + mPlatform + ", mLiveStat=" + mLiveStat
				+ ", mAnchorLv=" + mAnchorLv + ", mRichLv=" + mRichLv
				+ ", mVipId=" + mVipId + ", mUserType=" + mUserType + ", mTitleId=" + mTitleId + 
				", mFamilyId=" + mFamilyId + ", mFamilyIcon=" + mFamilyIcon + "]";
	} 

}
