/*
 * Keeps the user's account and profile settings in a private SharedPreferences file and mirrors
 * them in memory. The constructor opens the file, registers a change listener, and loads the
 * stored values into fields and a UserInfo object. Getters then read from memory rather than the
 * file. Each setter updates the in-memory value first, then writes its key and commits
 * synchronously. clearUserData resets the user keys and replaces the profile object.
 */
package com.um.ushow;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.um.ushow.data.UserInfo;

public class SettingStore
{
	private final String logTag = "Setting";
	private final String prefsName = "Setting";
	/**
	 * These are preference key names; changing a string leaves values already saved under the old
	 * name unread.
	 */
	private final String accountKey = "Account";
	private final String userNameKey = "Pwd_ForUserName";
	private final String pwdUserIdKey = "Pwd_ForUserId";
	private final String registerKey = "Pwd_ForRegister";
	private final String avatarUrlKey = "AvatarUrl";
	private final String cityIdKey = "CityId";
	private final String nickNameKey = "NickName";
	private final String genderKey = "gender";
	private final String userIdKey = "UserId";
	private final String versionCodeKey = "VersonCode";
	private final String nowifiSpeechKey = "nowifi_use_speechmode";
	private final String wifiAutoUpdateKey = "wifi_autoupdate";

	/**
	 * These are cached copies of stored values, loaded once at construction and kept current by
	 * their setters.
	 */
	private String userName;
	private String pwdUserId;
	private String registerToken;
	private int versionCode;
	private Context context;
	private SharedPreferences prefs;

	/**
	 * This is the in-memory profile; the per-field setters update it before persisting, and
	 * setUserInfo replaces it without persisting anything.
	 */
	private UserInfo userInfo;
	public int getVoiceMode()
	{
		// Returns -1 when no voice mode has been stored.
		return prefs.getInt("voicemode", -1);
	}

	public boolean isGprsTipEnabled()
	{
		// Defaults to true, so the tip stays enabled until disableGprsTip stores false.
		return prefs.getBoolean("gprstip", true);
	}

	public void disableGprsTip()
	{
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putBoolean("gprstip", false);
		// commit writes synchronously, so the value is on disk when this method returns.
		localEditor.commit();
	}

	public String getDeviceId()
	{
		return com.um.network.params.UMCommonNetworkParams.getImei();
	}

	public String getAccount()
	{
		// This reads the in-memory profile, which loadSettings fills from the Account key.
		return userInfo.getUsername();
	}


	public void setGender(int gender)
	{
		userInfo.setSex(gender);
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putInt(genderKey, gender);
		localEditor.commit();
	}

	public void setUid(long uid)
	{
		userInfo.setUserId(uid);
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putLong(userIdKey, uid);
		localEditor.commit();
	}

	// Persists only the non-empty fields of the given user info.
	public void saveUserInfo(UserInfo info)
	{
		// Writes only to preferences; the in-memory userInfo is left unchanged, and the account
		// name is not saved here.
		SharedPreferences.Editor localEditor = prefs.edit();
		if (!TextUtils.isEmpty(info.getAddress()))
		{
			localEditor.putString(cityIdKey, info.getAddress());
		}
		String headUrl = info.getHeadUrl();
		if (!TextUtils.isEmpty(headUrl))
		{
			localEditor.putString(avatarUrlKey, headUrl);
		}
		String nickname = info.getNickname();
		if (!TextUtils.isEmpty(nickname))
		{
			localEditor.putString(nickNameKey, nickname);
		}
		// A zero sex or user id counts as unset and keeps the stored value; for example, sex 0
		// leaves a stored 2 in place.
		if (info.getSex() != 0)
		{
			localEditor.putInt(genderKey, info.getSex());
		}
		if (info.getUserId() != 0L)
		{
			localEditor.putLong(userIdKey, info.getUserId());
		}
		localEditor.commit();
	}

	public SettingStore(Context context)
	{
		this.context = context;
		// Private mode limits access to this file to the app itself.
		this.prefs = this.context.getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		// The listener holds a back-reference to this store.
		this.prefs
				.registerOnSharedPreferenceChangeListener(new SettingChangeListener(
						SettingStore.this));
		// userInfo must exist before loadSettings, which writes into it.
		userInfo = new UserInfo();
		loadSettings();
	}





	private void loadSettings()
	{
		// Absent keys yield null strings and zero numbers, which are the same values clearUserData
		// writes.
		userName = prefs.getString(userNameKey, null);
		pwdUserId = prefs.getString(pwdUserIdKey, null);
		registerToken = prefs.getString(registerKey, null);
		versionCode = prefs.getInt(versionCodeKey, 0);
		userInfo.setHeadUrl(prefs.getString(avatarUrlKey, null));
		userInfo.setSex(prefs.getInt(genderKey, 0));
		userInfo.setAddress(prefs.getString(cityIdKey, null));
		userInfo.setUserId(prefs.getLong(userIdKey, 0));
		userInfo.setNickname(prefs.getString(nickNameKey, null));

		userInfo.setUsername(prefs.getString(accountKey, null));
	}

	public void setAccount(String account)
	{
		userInfo.setUsername(account);
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putString(accountKey, account);
		localEditor.commit();
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserInfo(UserInfo userInfo)
	{
		// A null argument is ignored. A non-null profile replaces the cached one without being
		// written to preferences, and its timestamp becomes the network manager's session id.
		if (userInfo != null)
		{
			this.userInfo = userInfo;
			UShowApp.getInstance().getNetworkManager().setSessionId(this.userInfo.timestamp);
		}
	}

	public void setAvatarUrl(String avatarUrl)
	{
		userInfo.setHeadUrl(avatarUrl);
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putString(avatarUrlKey, avatarUrl);
		localEditor.commit();
	}

	public String getPwdUserId()
	{
		return pwdUserId;
	}

	public void setCityId(String cityId)
	{
		userInfo.setAddress(cityId);
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putString(cityIdKey, cityId);
		localEditor.commit();
	}

	public String getRegisterToken()
	{
		return registerToken;
	}

	public void setNickName(String nickName)
	{
		userInfo.setNickname(nickName);
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putString(nickNameKey, nickName);
		localEditor.commit();
	}

	/**
	 * Returns 0 when no user id has been stored or saved.
	 */
	public long getUid()
	{
		return userInfo.getUserId();
	}

	public void setUserName(String name)
	{
		// Only the userName field changes; the account held in userInfo lives under a separate
		// key.
		userName = name;
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putString(userNameKey, name);
		localEditor.commit();
	}

	public void clearUserData()
	{
		SharedPreferences.Editor localEditor = prefs.edit();
		// Writes nulls and zeros for each user key; the version code and the tip and voice
		// settings are left untouched.
		localEditor.putString(accountKey, null);
		localEditor.putString(userNameKey, null);
		localEditor.putString(pwdUserIdKey, null);
		localEditor.putString(registerKey, null);
		localEditor.putString(avatarUrlKey, null);
		localEditor.putString(nickNameKey, null);
		localEditor.putString(cityIdKey, null);
		localEditor.putLong(userIdKey, 0);
		localEditor.putInt(genderKey, 0);
		localEditor.commit();
		// The old profile's clearCache runs before it is replaced, and then the cached fields are
		// reset to match the cleared keys.
		if(userInfo != null)  userInfo.clearCache();
		userInfo = new UserInfo();
		userName = null;
		pwdUserId = null;
		registerToken = null;
	}

	public void setPwdUserId(String userId)
	{
		pwdUserId = userId;
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putString(pwdUserIdKey, userId);
		localEditor.commit();
	}

	public UserInfo getUserInfo()
	{
		// Returns the live cached object, not a copy.
		return userInfo;
	}

	public void setRegisterToken(String token)
	{
		registerToken = token;
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putString(registerKey, token);
		localEditor.commit();
	}
}
