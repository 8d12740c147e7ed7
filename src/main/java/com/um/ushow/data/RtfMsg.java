/*
 * Serializable record that pairs a user and a Des user (each an id and a name) with a display
 * number, id, name and character. Fields are private and mostly write-only. Only mDesUserName,
 * mDisplayNum and mUserName have getters.
 */
package com.um.ushow.data;

import java.io.Serializable;

public class RtfMsg implements  Serializable {
	private static final long serialVersionUID = -6919461967497580387L;


	/**
	 * Ids and display numbers start at -1, so any value never set reads as -1 rather than 0.
	 */
	private long mUserID = -0x01L;
    private String mUserName = null; 
    
    private long mDesUserID = -0x01L;
    private String mDesUserName = null; 
    
    /**
     * This is a boxed Integer, so setmDisplayNum(null) is accepted and getmDisplayNum then returns
     * null. Unboxing that result into an int throws NullPointerException.
     */
    private Integer mDisplayNum = -0x01; 
    private Integer mDisplayID = -0x01;
    private String mDisplayName = null;
    private String mDisplayChar = null;
    
    public RtfMsg() {
    
    }

	public String getmDesUserName() {
		return mDesUserName;
	}

	public Integer getmDisplayNum() {
		return mDisplayNum;
	}
	
	public String getmUserName() {
		return mUserName;
	}

	public void setmDesUserID(long mDesUserID) {
		this.mDesUserID = mDesUserID;
	}

	public void setmDesUserName(String mDesUserName) {
		this.mDesUserName = mDesUserName;
	}

	public void setmDisplayChar(String mDisplayChar) {
		this.mDisplayChar = mDisplayChar;
	}

	public void setmDisplayID(Integer mDisplayID) {
		this.mDisplayID = mDisplayID;
	}

	public void setmDisplayName(String mDisplayName) {
		this.mDisplayName = mDisplayName;
	}

	public void setmDisplayNum(Integer mDisplayNum) {
		this.mDisplayNum = mDisplayNum;
	}

	public void setmUserID(long mUserID) {
		this.mUserID = mUserID;
	}

	public void setmUserName(String mUserName) {
		this.mUserName = mUserName;
	}  

}
