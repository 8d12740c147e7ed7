/*
 * Models a user's account and profile. It is built from a server JSON object, adjusted through
 * setters, passed between Android components as a Parcelable, and copied with clone. The JSON
 * constructor accepts alternative key names for many fields and stops quietly at the first
 * exception. Only a subset of fields crosses a Parcel, and the Bundle helpers store and fetch the
 * object under one fixed key. Static helpers map VIP type, sex and level numbers to drawable
 * resources or asset icons, and the photo list is kept newest first until clearCache drops it.
 */
package com.um.ushow.data;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.library.youshow.R;
import com.um.ushow.UShowApp;
import com.um.ushow.httppacket.BaseParser;
import com.um.ushow.util.AppUtils;
import com.um.ushow.util.BitmapUtils;
import com.um.ushow.util.UiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONObject;

public class UserInfo implements Parcelable, Cloneable {
	long userId;
	String headUrl;
	String username;
	String nickname;
	public String timestamp;
	String phone;
	long birthday;
	long balance;
	int sex;
	int age;
	int anchorGrade;
	int richGrade;
	int fansCount;
	int followCount;
	String address;

	private int bindState;
	private String partner;
	private int setting;
	private String secPassword;

	/**
	 * Set and returned as the same array reference, and not written to a Parcel.
	 */
	private CarInfo[] badges;

	private boolean isMuted;
	private boolean hasAttention;
	private boolean isBlocked;

	private String signature;
	int onlineStatus;
	private boolean isLifetimeVip;
	private String email;

	private FamilyInfo vipInfo;
	
	public long getBalance() {
		return balance;
	}

	private int liveState;
	private ArrayList<PhotoNode> photoNodes;

	private int vipType;
	private String cachedNickname;
	private String cachedPassword;

	public int anchorCoin = 0;
	public byte anchorPercent = 0;
	public int richCoin = 0;
	public byte richPercent = 0;

	private String token;
	private int zone;
    boolean isRegistered = false;

	/**
	 * Starts with empty cached strings and no photo list; addPhoto creates the list lazily.
	 */
	public UserInfo() {
		cachedNickname = new String();
		cachedPassword = new String();
        photoNodes = null;
	}

	/**
	 * Fields are read in the order below inside one try block. Any exception, such as a
	 * JSONException from getInt, ends parsing silently, so fields after the failure keep their
	 * defaults. this() runs first, so the cached strings exist even then.
	 */
	public UserInfo(JSONObject jsonInfo) {
		this();
		try {
			userId = BaseParser.getLong(jsonInfo, "uid");
			onlineStatus = BaseParser.getInteger(jsonInfo, "status");
			username = BaseParser.getString(jsonInfo, "username");
			nickname = BaseParser.getString(jsonInfo, "nickname");
			email = BaseParser.getString(jsonInfo, "email");

			// there are two cases for vip type
			String s = BaseParser.findKey(jsonInfo, "vip", "viptype");
			// When findKey yields no key name (null), vipType keeps its default of 0. The other
			// alternative-key blocks below follow the same pattern.
			if (s != null)
				vipType = BaseParser.getInteger(jsonInfo, s);

			// there are two cases for live state
			s = BaseParser.findKey(jsonInfo, "islive", "livestate");
			if (s != null)
				liveState = BaseParser.getInteger(jsonInfo, s);

			// "level1" or "anchorgrade" feeds the anchor grade, and "level2" or "richgrade" feeds
			// the rich grade.
			s = BaseParser.findKey(jsonInfo, "level1", "anchorgrade");
			if (s != null)
				anchorGrade = BaseParser.getInteger(jsonInfo, s);

			// there are two cases for rich level
			s = BaseParser.findKey(jsonInfo, "level2", "richgrade");
			if (s != null)
				richGrade = BaseParser.getInteger(jsonInfo, s);

			// there are several cases for head url
			s = BaseParser.findKey(jsonInfo, "head", "headpath", "headpic",
					"imageurl");
			if (s != null)
				headUrl = BaseParser.getString(jsonInfo, s);

			s = BaseParser.findKey(jsonInfo, "sex", "gender");
			if (s != null)
				sex = BaseParser.getInteger(jsonInfo, s);
			age = BaseParser.getInteger(jsonInfo, "age");
			s = BaseParser.getString(jsonInfo, "birthday");
			// An empty or missing birthday string leaves birthday at 0; otherwise
			// AppUtils.parseDate turns it into a long.
			if (!TextUtils.isEmpty(s))
				birthday = AppUtils.parseDate(s);
			balance = BaseParser.getLong(jsonInfo, "balance");

			// there two cases for mobile
			s = BaseParser.findKey(jsonInfo, "phone", "bindnum");
			if (s != null)
				phone = BaseParser.getString(jsonInfo, s);

			fansCount = BaseParser.getInteger(jsonInfo, "fansnum");
			followCount = BaseParser.getInteger(jsonInfo, "follownum");

			address = BaseParser.getString(jsonInfo, "address");

			int hasAtt = BaseParser.getInteger(jsonInfo, "hasatt");
			// Only the values 2 and 3 set hasAttention; for example, 1 or 0 gives false.
			hasAttention = (hasAtt == 2 || hasAtt == 3);

			// if life time vip
			s = BaseParser.findKey(jsonInfo, "vipext", "viptime");
			if (s != null)
				setLifetimeVip(jsonInfo.getInt(s));
			
			anchorCoin = BaseParser.getInteger(jsonInfo, "anchorcoin");
			// The byte cast keeps only the low 8 bits: 100 stays 100, but 200 becomes -56. The
			// same applies to richPercent.
			anchorPercent = (byte)BaseParser.getInteger(jsonInfo, "anchorper");
			richCoin = BaseParser.getInteger(jsonInfo, "richcoin");
			richPercent = (byte)BaseParser.getInteger(jsonInfo, "richper");
			timestamp = BaseParser.getString(jsonInfo, "timestamp");
			
			String secpwd = BaseParser.findKey(jsonInfo, "secpwd", "locpwd");
			// secPassword stays null unless "secpwd" or "locpwd" is picked.
			if (secpwd != null)
			    secPassword = BaseParser.getString(jsonInfo, secpwd);
			
			partner = BaseParser.getString(jsonInfo, "partner");
			
			// findKey is called with a single name here and works as a presence check. When it
			// returns null, setting stays 0, and bindState below behaves the same way.
			s = BaseParser.findKey(jsonInfo, "issetting");
			if (s != null)
				setting = BaseParser.getInteger(jsonInfo, "issetting");
			
			s = BaseParser.findKey(jsonInfo, "isbind");
			if (s != null)
				bindState = BaseParser.getInteger(jsonInfo, "isbind");
		} catch (Exception e) {
		}

	}

	/**
	 * Type 2 or 1 selects that VIP drawable, using the lifetime variant only when isLifetime is 1.
	 * Any other type returns 0, meaning no resource. For example, (1, 1) gives vip1_life and (3,
	 * 1) gives 0.
	 */
	public static int vipIconRes(int type, int isLifetime) {
		if (type == 2)
			return (isLifetime == 1) ? R.drawable.vip2_life : R.drawable.vip2;
		
		if (type == 1)
			return (isLifetime == 1) ? R.drawable.vip1_life : R.drawable.vip1;
		
		return 0;
	}

	/**
	 * Reads under the same key that writeToBundle uses. If the bundle has no entry for that key,
	 * getParcelable returns null.
	 */
	public static UserInfo fromBundle(Bundle b) {
		return b.getParcelable("umUserinfor");		
	}

	/**
	 * Only sex 0 gets the boy image; every other value, including unexpected ones, gets the girl
	 * image.
	 */
	public static int getDefaultHeadRes(int sex) {
		return sex == 0 ? R.drawable.img_head_boy_default
				: R.drawable.img_head_girl_default;
	}
	
    /**
     * Loads a badge from the app's assets by level, using the application context from UShowApp,
     * then scales it through UiUtils.scaleBadge. For example, level 5 reads
     * icon_anchorlv/icon_anchorlv_5.png.
     */
    public static Drawable getAnchorLevelIcon(int level) {
        String path = "icon_anchorlv/icon_anchorlv_" + level + ".png";
        Context ctx = UShowApp.getInstance().getApplicationContext();
        BitmapDrawable badge = BitmapUtils.loadAssetDrawable(ctx, path);
        
        return UiUtils.scaleBadge(ctx, badge);
    }

    /**
     * Same as getAnchorLevelIcon, but reads from the icon_richelv asset folder.
     */
    public static Drawable getRichLevelIcon(int level) {
        String path = "icon_richelv/icon_richelv_" + level + ".png";
        Context ctx = UShowApp.getInstance().getApplicationContext();
        BitmapDrawable badge = BitmapUtils.loadAssetDrawable(ctx, path);
        
        return UiUtils.scaleBadge(ctx, badge);
    }

	
	/**
	 * Same mapping as vipIconRes, but driven by this user's vipType and isLifetimeVip flag.
	 */
	public int getVipIcon() {
		return vipType == 1 ? (isLifetimeVip ? R.drawable.vip1_life : R.drawable.vip1) :
			(vipType == 2 ? (isLifetimeVip ? R.drawable.vip2_life : R.drawable.vip2) : 0);
	}
	
	public FamilyInfo getVipInfo() {
		return vipInfo;
	}	
	
	public boolean isLifetimeVip() {
		return isLifetimeVip;
	}
	
	public boolean hasPartner() {
		// True only when partner is neither null nor empty.
		return !TextUtils.isEmpty(partner);
	}
	
	public String getPartner() {
		return partner;
	}
	
	public int getSetting() {
		return setting;
	}
	
	public int getBindState() {
		return bindState;
	}
	
	public String getSecPassword() {
		return secPassword;
	}
	
	public void setBalance(long balance) {
		this.balance = balance;
	}

	/**
	 * Stores this object under "umUserinfor", the key that fromBundle reads.
	 */
	public void writeToBundle(Bundle b) {
		b.putParcelable("umUserinfor", this);
	}

	/**
	 * Adds a photo at the front of the list, first trimming the list to
	 * twice nSize entries when bAddNew is set.
	 */
	public void addPhoto(PhotoNode node, int nSize, boolean bAddNew) {
		// Trimming runs only when bAddNew is set and the list already holds more than 2*nSize
		// entries (nMax is nSize << 1). The iterator counts from 1 and removes every element past
		// nMax, keeping the first 2*nSize. For example, with nSize 3 and 8 photos, elements 7 and
		// 8 go, 6 remain, and the new photo makes 7.
		if(bAddNew && null != photoNodes && photoNodes.size() > nSize * 2)
		{
			photoNodes.size();
			Iterator<PhotoNode> iterator = photoNodes.iterator(); 
			int index = 0;
			int nMax = nSize << 1;
			while(iterator.hasNext()){ 
				index++;
				iterator.next(); 
				if(index > nMax) {
					iterator.remove();
				}
				
			}
		}
		if (null == photoNodes) {
			photoNodes = new ArrayList<PhotoNode>(7);

		}
		// Reverse, append, reverse puts node at index 0 while the others keep their order: [a, b]
		// becomes [b, a], then [b, a, node], then [node, a, b].
		Collections.reverse(this.photoNodes);
		photoNodes.add(node);
		Collections.reverse(this.photoNodes);
	}

	public void setVipInfo(FamilyInfo info) {
		this.vipInfo = info;
	}

	public void setHeadUrl(String url) {
		this.headUrl = url;
	}

	public void setPhotoNodes(ArrayList nodes) {
		// Clearing first also empties any list handed out earlier by getPhotoNodes. The elements
		// of nodes are then copied into a new list. nodes must not be null, because
		// ArrayList.addAll throws NullPointerException on null.
		if (null != photoNodes) {
			this.photoNodes.clear();
		}
		photoNodes = new ArrayList<PhotoNode>();
		photoNodes.addAll(nodes);
	}

	public void setMuted(boolean b) {
		this.isMuted = b;
	}

	public void setBadges(CarInfo[] badges) {
		this.badges = badges;
	}

	public boolean isMuted() {
		return this.isMuted;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setBlocked(boolean b) {
		this.isBlocked = b;
	}

	public boolean isBlocked() {
		return this.isBlocked;
	}

	/**
	 * After this call, getPhotoNodes returns null until addPhoto or setPhotoNodes builds a new
	 * list.
	 */
	public void clearCache() {
		this.cachedNickname = null;
		this.cachedPassword = null;
		this.photoNodes = null;
	}

	public void setRichGrade(int richGrade) {
		this.richGrade = richGrade;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * Stored as 1 or 0, and isOnline tests for 1.
	 */
	public void setOnline(boolean online) {
		this.onlineStatus = (online ? 1 : 0);
	}

	/**
	 * Delegates to copy, so the clone is shallow.
	 */
	@Override
	public Object clone() {
		return copy();
	}

	/**
	 * @return the headUrl
	 */
	public String getHeadUrl() {
		return headUrl;
	}

	public void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}

	public void setPhone(String p) {
		this.phone = p;
	}
	
	public void setRegistered(boolean isRegistered) {
		this.isRegistered = isRegistered;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * @return the sex
	 */
	public int getSex() {
		return sex;
	}

	public void setAnchorGrade(int anchorGrade) {
		this.anchorGrade = anchorGrade;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * @return the hasAttention
	 */
	public boolean hasAttention() {
		return hasAttention;
	}

	/**
	 * @param hasAttention
	 *            the hasAttention to set
	 */
	public void setHasAttention(boolean hasAttention) {
		this.hasAttention = hasAttention;
	}

	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}

	public void setLiveState(int isLive) {
		this.liveState = isLive;
	}

	public void setToken(String usrToken) {
		this.token = usrToken;
	}

	public String getNickname() {
		return nickname;
	}

	public void setVipType(int type) {
		vipType = type;
	}

	/**
	 * @param signature
	 *            the signature to set
	 */
	public void setSignature(String signature) {
		this.signature = signature;
	}

	public ArrayList<PhotoNode> getPhotoNodes() {
		return photoNodes;
	}

	public int getRichGrade() {
		return richGrade;
	}

	/**
	 * @return the fansCount
	 */
	public int getFansCount() {
		return fansCount;
	}

	public void setLifetimeVip(int type) {
		// Only 1 sets the flag; any other value, such as 0 or 2, clears it.
		isLifetimeVip = (type == 1);
	}

	public int getAnchorGrade() {
		return anchorGrade;
	}

	public void setZone(int zoneId) {
		this.zone = zoneId;
	}

	public int getFollowCount() {
		return followCount;
	}

	public void setSetting(int setting) {
		this.setting = setting;
	}
	
	public int getAge() {
		return age;
	}

	public long getBirthday() {
		return birthday;
	}

	/**
	 * Only liveState 1 counts as live, while setLiveState stores any int.
	 */
	public boolean isLive() {
		return liveState == 1;
	}

	public int getVipType() {
		return vipType;
	}

	/**
	 * Only onlineStatus 1 counts as online, whatever other status value the server sent.
	 */
	public boolean isOnline() {
		return onlineStatus == 1;
	}

	/**
	 * @return the badges
	 */
	public CarInfo[] getBadges() {
		return badges;
	}

	/**
	 * @return the phone
	 */
	public String getPhone() {
		return phone;
	}

	public long getUserId() {
		return userId;
	}

	public String getUsername() {
		return username;
	}

	public boolean isRegistered() {
		return isRegistered;
	}

	/** 游客帐号以 isRegistered 标记 */
	public boolean isGuest() {
		return isRegistered;
	}

	/** 粉丝榜里是粉丝花费的金币, 列表显示为 balance */
	public void setRoomCost(int roomCost) {
		this.balance = roomCost;
	}

	@Override
	public String toString() {
		return String.format(
				"UserInfor: account %s, id %d, nickName %s, fans %d, follow %d, rclv %d, aclv %d timestamp %s",
				username, userId, nickname, fansCount, followCount, richGrade, anchorGrade, timestamp);
	}

	/**
	 * Parcel entries are unnamed, so UserInfoCreator must read them in exactly this order and with
	 * these types. Null username, nickname, phone and headUrl are written as empty strings and
	 * come back empty, while address and timestamp keep null. Fields not written here, such as
	 * token, vipType, photos, badges and vipInfo, are lost across a Parcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	    dest.writeLong(userId);
	    dest.writeInt(sex);
	    dest.writeInt(age);
	    dest.writeLong(balance);
	    dest.writeInt(fansCount);
	    dest.writeInt(followCount);
	    dest.writeString(address);
	    dest.writeInt(anchorGrade);
	    dest.writeInt(richGrade);
	    dest.writeString(username == null ? "" : username);
	    dest.writeString(nickname == null ? "" : nickname);
	    dest.writeString(phone == null ? "" : phone);
	    dest.writeString(headUrl == null ? "" : headUrl);
	    dest.writeLong(birthday);
	    dest.writeString(timestamp);
	    dest.writeInt(onlineStatus);
	    // The registered flag travels as int 1 or 0.
	    dest.writeInt(isRegistered ? 1 : 0);
	}

	/**
	 * Android looks up this static CREATOR field by name to rebuild parceled UserInfo objects.
	 */
	public static final Parcelable.Creator CREATOR = new UserInfoCreator();

	public UserInfo copy() {
		UserInfo u = null;
		try {
			// UserInfo implements Cloneable, so Object.clone succeeds and copies every field
			// value. References such as photoNodes, badges and vipInfo are shared with the
			// original, so adding a photo through the copy changes both.
			u = (UserInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		return u;
	}

	public String getDisplayName() {
		// Falls back to username when nickname is null or empty. The result is still null if
		// username is null too.
		return TextUtils.isEmpty(nickname) ? username : nickname;
	}
}
