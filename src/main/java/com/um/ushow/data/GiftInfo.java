/*
 * Holds one gift's catalogue entry, filled from a JSON object by parser(), plus UI state such as
 * drawables, loading flags and selection. parser() reads each key through the BaseParser helpers
 * getString and getInteger. Some keys are read unconditionally; the optional ones are read only
 * when the key is present, so their field defaults otherwise survive a parse. clone() gives a
 * field-by-field copy, and the Drawable fields are transient, so serialization drops them.
 */
package com.um.ushow.data;

import org.json.JSONException;
import android.graphics.drawable.Drawable;

import java.io.Serializable;

import org.json.JSONObject;

import com.um.ushow.httppacket.BaseParser;

public class GiftInfo extends BaseParser implements Serializable, Cloneable{

	private static final long serialVersionUID = -6919461967497580387L;

	/**
	 * Defaults to 0; parser() replaces it only when the JSON carries "type".
	 */
	public int mGiftType = 0;
	protected int mCount;

	private String mLeftTopIconUrl = null;

	private String mGifUrl;
	private String mEffectUrl;

	/**
	 * Flag read from "tlimit"; mBeginTime and mEndTime below are set only when "btime" and "etime"
	 * are present.
	 */
	private int mIsTimelimit = 0;
	private int mIsCountlimit = 0;
	private long mBeginTime = 0;
	private long mEndTime = 0;
	private long mIsClose = 0;
	private int mLimitNum;

	/**
	 * Starts at 1 and stays 1 unless the JSON contains "property".
	 */
	private int mProperty = 1;

	public boolean mbagflag = false;  // 是否出现在背包列表

	@Override
	public GiftInfo clone() {
		GiftInfo giftInfo = null;
		try {
			// Object.clone copies fields one by one, so the copy shares the same String and
			// Drawable instances as the original.
			giftInfo = (GiftInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		// If the clone call threw, the exception is only printed and null is returned, so callers
		// receive null in that case.
		return giftInfo;
	}

	public int getDisplayArea() {
		return mDisplayArea;
	}

	public int getGiftCount() {
		return mCount;
	}

	public int getmGiftType() {
		return mGiftType;
	}

	public String getmLeftTopIconUrl() {
		return mLeftTopIconUrl;
	}

	public Integer getmEffectTime() {
		return mEffectTime;
	}

	public Integer getmEffectType() {
		return mEffectType;
	}

	public String getmEffectUrl() {
		return mEffectUrl;
	}

	public String getmGifUrl() {
		return mGifUrl;
	}


	public Integer getmId() {
		return mId;
	}

	public String getmImageUrl() {
		return mImageUrl;
	}

	public int getmIsTimelimit() {
		return mIsTimelimit;
	}

	public int getmIsCountlimit() {
		return mIsCountlimit;
	}

	public int getmLimitNum() {
		return mLimitNum;
	}

	/**
	 * Returns mIsClose, which parser() fills from the "isclose" key, not a computed timeout.
	 */
	public long getmIstimeout() {
		return mIsClose;
	}

	public String getmName() {
		return mName;
	}

	public int getmProperty() {
		return mProperty;
	}

	public Integer getmPrice() {
		return mPrice;
	}

	public Integer getmSmsCharge() {
		return mSmsCharge;
	}

	public Integer getmSmsChargePrice() {
		return mSmsChargePrice;
	}

	public void setDisplayArea(int mDisplayArea) {
		this.mDisplayArea = mDisplayArea;
	}

	/**
	 * Returns the value just stored, so a call can set the count and use it in one expression.
	 */
	public int setGiftCount(int rGiftCount) {
		mCount = rGiftCount;
		return mCount;
	}

	public void setmLeftTopIconUrl(String mLeftTopIconUrl) {
		// A null or empty URL is ignored and the earlier value is kept; for example, setting
		// "a.png" and then "" leaves "a.png".
		if (mLeftTopIconUrl != null && mLeftTopIconUrl.length() > 0) {
			this.mLeftTopIconUrl = mLeftTopIconUrl;
		}
	}

	public void setmCommission(Integer mCommission) {
		this.mCommission = mCommission;
	}

	public void setmDesc(String mDesc) {
		this.mDesc = mDesc;
	}

	public void setmEffectTime(Integer mEffectTime) {
		this.mEffectTime = mEffectTime;
	}

	public void setmEffectType(Integer mEffectType) {
		this.mEffectType = mEffectType;
	}

	public void setmEffectUrl(String mEffectUrl) {
		this.mEffectUrl = mEffectUrl;
	}

	public void setmGifUrl(String mGifUrl) {
		this.mGifUrl = mGifUrl;
	}

	public void setmGiftType(int rGiftType) {
		this.mGiftType = rGiftType;
	}

	public void setmId(Integer mId) {
		this.mId = mId;
	}

	public void setmImageUrl(String mImageUrl) {
		this.mImageUrl = mImageUrl;
	}


	public void setmIsTimelimit(int mIsTimelimit) {
		this.mIsTimelimit = mIsTimelimit;
	}


	public void setmIstimeout(long mTimeoutNum) {
		this.mIsClose = mTimeoutNum;
	}

	public void setmLimitNum(int mLimitNum) {
		this.mLimitNum = mLimitNum;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public void setmPrice(Integer mPrice) {
		this.mPrice = mPrice;
	}

	public void setmProperty(int mProperty) {
		this.mProperty = mProperty;
	}

	public void setmSmsCharge(Integer mSmsCharge) {
		this.mSmsCharge = mSmsCharge;
	}

	public void setmSmsChargeId(String mSmsChargeId) {
		this.mSmsChargeId = mSmsChargeId;
	}

	public void setmSmsChargePrice(Integer mSmsChargePrice) {
		this.mSmsChargePrice = mSmsChargePrice;
	}

	public void setmTriggerNum(Integer mTriggerNum) {
		this.mTriggerNum = mTriggerNum;
	}

	@Override
	public String toString() {
		// Only identity, price and image fields are printed; limits, effect data and UI state are
		// left out.
		return "mId = " + mId + "\n" + "mImageUrl = " + mImageUrl + "\n"
				+ "mName = " + mName + "\n" + "mPrice = " + mPrice + "\n"
				+ "mEmoticon = " + mEmoticon + "\n" + "mImageVer = "
				+ mImageVer + "\n" + "mDesc = " + mDesc + "\n" + "mIsDelete = "
				+ mIsDelete + "\n";
	}

	private Integer mId = -1;
	private String mImageUrl = new String("");
	private String mName = new String("");
	private Integer mPrice = -1;
	private String mEmoticon = new String("");
	private Integer mImageVer = -1;
	private Integer mCommission = -1;
	private String mDesc = "";
	private Integer mIsDelete = 0;
	private Integer mSmsCharge = 0;
	private Integer mSmsChargePrice = 0;
	private String mSmsChargeId = new String("");

	/** 礼物显示区域 */
	private int mDisplayArea;
	
	/** 礼物特效信息 */
	private Integer mEffectType = -1;
	private Integer mEffectTime = -1;

	private Integer mTriggerNum = 0;

	/** 礼物图片 */
	public transient Drawable mDrawable;

	private boolean isLoading = false;

	public boolean mIsEffectLoading;

	public boolean mIsLoading;

	public boolean mIsSelected = false;

	/** 礼物移动过度图片 */
	public transient Drawable mMovingSrc;

	public boolean mIsMarkLoading;
	
	public transient Drawable mLeftMarkDrawable;

	@Override
	public void parser(JSONObject rJSONObject) throws JSONException {
		mName = getString(rJSONObject, "presentname");
		mId = getInteger(rJSONObject, "presentid");
		mPrice = getInteger(rJSONObject, "needamount");
		mCommission = getInteger(rJSONObject, "getamount");
		mDesc = getString(rJSONObject, "description");
		// The "num" key feeds both mTriggerNum here and mEffectTime further down.
		mTriggerNum = getInteger(rJSONObject, "num");
		mEffectType = getInteger(rJSONObject, "showtype");
		mGifUrl = getString(rJSONObject, "specialimg");
		mImageUrl = getString(rJSONObject, "imageurl");
		mDisplayArea = getInteger(rJSONObject, "position");
		mEffectTime = getInteger(rJSONObject, "num");
		mSmsCharge = getInteger(rJSONObject, "isshowprice");
		mSmsChargePrice = getInteger(rJSONObject, "price");
		mSmsChargeId = getString(rJSONObject, "feeid");

		// The has() guard keeps the default of 1 when the key is absent.
		if(rJSONObject.has("property")){
			mProperty = getInteger(rJSONObject, "property");
		}

		if(rJSONObject.has("type")){
			mGiftType = getInteger(rJSONObject, "type");
		}

		// This goes through the setter, so an empty "icon" value does not clear an icon URL
		// already set on this object.
		setmLeftTopIconUrl(getString(rJSONObject, "icon"));
		mIsTimelimit  = getInteger(rJSONObject, "tlimit");
		if(rJSONObject.has("btime")){
			// The integer read from "btime" is widened into the long field; the same happens for
			// "etime" and "isclose".
			mBeginTime = getInteger(rJSONObject, "btime");
		}
		if(rJSONObject.has("etime")){
			mEndTime = getInteger(rJSONObject, "etime");
		}
		if(rJSONObject.has("isclose")){
			mIsClose = getInteger(rJSONObject, "isclose");
		}
		// "countlimit" is read unconditionally, while "limitnum" is read only when present, so
		// mLimitNum keeps its previous value otherwise.
		mIsCountlimit = getInteger(rJSONObject, "countlimit");
		if(rJSONObject.has("limitnum")){
			mLimitNum = getInteger(rJSONObject, "limitnum");
		}

		// Without "pspecial", mEffectUrl keeps whatever value it had before the parse.
		if(rJSONObject.has("pspecial")){
			mEffectUrl = getString(rJSONObject, "pspecial");
		}
	}

}
