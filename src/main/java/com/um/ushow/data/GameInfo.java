/*
 * Holds one game or effect entry read from JSON. parser() copies nine keys into public fields, and
 * comparing mType with TYPE_GAME tells games from effects.
 */
package com.um.ushow.data;

import org.json.JSONException;
import java.io.Serializable;

import org.json.JSONObject;

import com.um.ushow.httppacket.BaseParser;

public class GameInfo extends BaseParser implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Type codes compared with mType: 0 is an effect and 1 is a game.
	 */
	public static int TYPE_EFFECT = 0;
	public static int TYPE_GAME = 1;

	public long mId;
	public String mPicUrl;
	public String mTitle;
	public String mFixUrl;
	public String mH5Url;
	public int mWidth;
	public int mHeight;
	public int mAlign;

	public int mType;
	
	/**
	 * parser() never sets this, so it stays false unless a caller sets it.
	 */
	public boolean mIsFromGameList = false;

	public boolean isGameType() {
		return (mType == TYPE_GAME);
	}

	@Override
	public void parser(JSONObject rJSONObject) throws JSONException {
		mId = getLong(rJSONObject, "gid");
		mPicUrl = getString(rJSONObject, "pic");
		mTitle = getString(rJSONObject, "title");
		mFixUrl = getString(rJSONObject, "url");
		mH5Url = getString(rJSONObject, "h5url");
		mWidth = getInteger(rJSONObject, "width");
		mHeight = getInteger(rJSONObject, "height");
		mAlign = getInteger(rJSONObject, "align");
		mType  = getInteger(rJSONObject, "type");
		
	}

}
