/*
 * Wraps one server reply: the error and result codes, a description, and a data object that is
 * usually a BaseParser subclass and, for two accessors, an Object array. getRaw yields the parser
 * or null. Each typed accessor casts that parser to the subclass its request produced and reads a
 * package field, returning null or 0 when there is no parser. Callers must pick the accessor that
 * matches the request, because the subclass casts sit outside getRaw's catch.
 */
package com.um.ushow.httppacket;

import android.text.TextUtils;

import com.um.ushow.data.CarInfo;
import com.um.ushow.data.CardType;
import com.um.ushow.data.ChargeItem;
import com.um.ushow.data.ChargeValue;
import com.um.ushow.data.ExpressionData;
import com.um.ushow.data.GiftInPage;
import com.um.ushow.data.GiftStarInfo;
import com.um.ushow.data.ItemGroup;
import com.um.ushow.data.LiveInfo2;
import com.um.ushow.data.OrderStatusItem;
import com.um.ushow.data.PhotoNode;
import com.um.ushow.data.StoreInfo;
import com.um.ushow.data.TrumpetResponse;
import com.um.ushow.data.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class Response {
	public final int resultCode;
	public final String resultDesc;
	public final int errorCode;

	/**
	 * Parser or Object array set at construction; may be null.
	 */
	final Object data;

	public Response(int errorCode, int resultCode, String desc, Object data) {
		this.errorCode = errorCode;
		this.resultDesc = desc;
		this.resultCode = resultCode;
		this.data = data;
	}

	/**
	 * Null when data is null or is not a BaseParser; the ClassCastException is caught and logged.
	 */
	private BaseParser getRaw() {
		BaseParser raw = null;
		try {
			if (data != null)
				raw = (BaseParser) data;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return raw;
	}

	/**
	 * A null from getRaw passes through the cast, so this also returns null without a parser.
	 */
	public GiftListParser2 getGiftList() {
		return (GiftListParser2) getRaw();
	}

	public TrumpetResponse getAccount() {
		TrumpetResponse res = null;
		BaseParser raw = getRaw();
		if (raw != null) {
			res = (TrumpetResponse) raw;
		}
		return res;
	}

	/**
	 * Reads richLevel from a FamilyBriefParser when data is one, otherwise from data taken as a
	 * UserBalanceParser; 0 without a parser.
	 */
	public int getStatusCode() {
		int lv = 0;
		BaseParser raw = null;
		if (FamilyBriefParser.class.isInstance(data)) {
			FamilyBriefParser p = (FamilyBriefParser) getRaw();
			if (p != null) {
				lv = p.richLevel;
			}
		} else {
			if ((raw = getRaw()) != null) {
				lv = ((UserBalanceParser) raw).richLevel;
			}
		}
		return lv;
	}

	public GlobalConfig getGlobalConfig() {
		return (GlobalConfig) getRaw();
	}

	public ArrayList getTabList() {
		MainTabInfoParser p = (MainTabInfoParser) getRaw();
		return p != null ? p.ti : null;
	}

	public MainTabInfoParser getMainTabInfo() {
		return (MainTabInfoParser) getRaw();
	}

	public TabInfodetailParser getTabInfoDetail() {
		return (TabInfodetailParser) getRaw();
	}

	public boolean isError() {
		return errorCode != 0;
	}

	/**
	 * False whenever errorCode is nonzero; otherwise only a resultCode of 0 counts, e.g. errorCode
	 * 0 with resultCode 5 gives false.
	 */
	public boolean isSuccess() {
		return isError() ? Boolean.FALSE : resultCode == 0;
	}

	public UserInfo getUserInfo() {
		UserInfo ui = null;
		BaseParser raw = getRaw();
		if (raw != null) {
			ui = ((UserInfoParser) raw).userInfo;
		}
		return ui;
	}

	/**
	 * 0 when there is no parser; getDataCountOrDefault gives -1 in that case instead.
	 */
	public int getDataCount() {
		int dc = 0;
		BaseParser raw = getRaw();
		if (raw != null) {
			dc = raw.dataCount;
		}
		return dc;
	}

	/**
	 * Reads vipType from data taken as a UserBalanceParser; 0 without a parser.
	 */
	public int getResultValue() {
		int lv = 0;
		BaseParser raw = getRaw();
		if (raw != null) {
			lv = ((UserBalanceParser) raw).vipType;
		}
		return lv;
	}

	public UserInfo[] getUserInfos() {
		UserInfo[] infos = null;
		BaseParser raw = null;
		if ((raw = getRaw()) != null) {
			infos = ((UserListParser) raw).users;
		}
		return infos;
	}

	public CarInfo[] getChannels() {
		CarInfo[] cars = null;
		BaseParser raw = null;
		if ((raw = getRaw()) != null) {
			cars = ((CarListParser) raw).cars;
		}
		return cars;
	}

	public CarInfo getChannelInfo() {
		CarInfo car = null;
		BaseParser raw = null;
		if ((raw = getRaw()) != null) {
			car = ((CarParser) raw).car;
		}
		return car;
	}

	public GiftStarInfo[] getLevels() {
		GiftStarInfo[] levelInfos = null;
		BaseParser raw = null;
		if ((raw = getRaw()) != null) {
			PresentInfoParser parser = (PresentInfoParser) raw;
			levelInfos = parser.presents;
		}
		return levelInfos;
	}

	public PhotoNode[] getPhotos() {
		PhotoNode[] photos = null;
		BaseParser raw = null;
		if ((raw = getRaw()) != null) {
			photos = ((PhotoListParser) raw).photos;
		}
		return photos;
	}

	public PhotoNode getPoster() {
		PhotoNode photo = null;
		BaseParser raw = null;
		if ((raw = getRaw()) != null) {
			photo = ((PhotoParser) raw).photo;
		}
		return photo;
	}

	/**
	 * On error, returns resultDesc and substitutes a built-in message only for errorCodes 1, 2 and
	 * 3 when it is empty; other codes return resultDesc as it is. Without an error, returns the
	 * parser's text, such as a title or bottominfo, or "" when there is no parser.
	 */
	public String getErrorMessage() {
		String msg = "";
		BaseParser raw = null;
		if (isError()) {
			msg = resultDesc;
			switch (errorCode) {
			case 1:
				if (TextUtils.isEmpty(msg)) {
					msg = "未通过验证";
				}
				break;
			case 2:
				if (TextUtils.isEmpty(msg)) {
					msg = "请求参数错误";
				}
				break;
			case 3:
				if (TextUtils.isEmpty(msg)) {
					msg = "服务器出错了";
				}
				break;
			default:
				break;
			}
		} else if ((raw = getRaw()) != null) {
			msg = raw.text;
		}

		return msg;
	}

	public OrderStatusItem[] getOrders() {
		OrderStatusItem[] orders = null;
		BaseParser raw = null;
		if ((raw = getRaw()) != null) {
			OrderListParser p = (OrderListParser) raw;
			orders = p.orders;
		}
		return orders;
	}

	public ExpressionData[] getGoodsList() {
		ExpressionData[] goods = null;
		BaseParser raw = null;
		if ((raw = getRaw()) != null) {
			goods = ((IconInfoParser) raw).icons;
		}
		return goods;
	}

	public ItemGroup[] getItems() {
		ItemGroup[] group = null;
		BaseParser raw = null;
		if ((raw = getRaw()) != null) {
			VipParser parser = (VipParser) raw;
			group = parser.vips;
		}
		return group;
	}

	public HashMap getMap() {
		HashMap map = null;
		BaseParser raw = null;
		if ((raw = getRaw()) != null) {
			GiftListParser parser = (GiftListParser) raw;
			map = parser.giftsByType;
		}
		return map;
	}

	public LuckyWinParser getLuckyWin() {
		LuckyWinParser p = (LuckyWinParser) getRaw();
		return p;
	}

	public CardType[] getPayTypes() {
		CardType[] cards = null;
		PayTypeParser parser;
		if ((parser = (PayTypeParser) getRaw()) != null) {
			cards = parser.payTypes;
		}
		return cards;
	}

	/**
	 * Null both without a parser and when the reply had no kefu key.
	 */
	public String getKefu() {
		String kefu = null;
		PayTypeParser parser;
		if ((parser = (PayTypeParser) getRaw()) != null) {
			kefu = parser.kefu;
		}
		return kefu;
	}

	public ChargeValue[] getPayInfos() {
		ChargeValue[] items = null;
		PayInfoParser parser;
		if ((parser = (PayInfoParser) getRaw()) != null) {
			items = parser.payInfos;
		}
		return items;
	}

	public ChargeItem[] getEntries() {
		ChargeItem[] items = null;
		BaseParser raw;
		if ((raw = (BaseParser) getRaw()) != null) {
			ChargeTypeParser parser = (ChargeTypeParser) raw;
			items = parser.chargeTypes;
		}
		return items;
	}

	public LiveInfo2 getRoomInfo() {
		LiveInfo2 room = null;
		BaseParser raw = null;
		if ((raw = getRaw()) != null) {
			RoomInfoParser parser = (RoomInfoParser) raw;
			room = parser.roomInfo;
		}
		return room;
	}
	
	public NoticeParser getNotice() {
		BaseParser p;
		NoticeParser np = null;
		if ((p = (BaseParser) getRaw()) != null) {
			np = (NoticeParser)p;
		}
		return np;
	}
	
	public OrderParser getOrderInfo(){
		return (OrderParser) getRaw();
	}
	
	public PayResultParser getPayResult(){
		return (PayResultParser) getRaw();
	}

	public GameListParser getReportInfo() {
		return (GameListParser) getRaw();
	}

	/**
	 * Same as getDataCount but -1 without a parser, so callers can tell that case apart from a
	 * count of 0.
	 */
	public int getDataCountOrDefault() {
		int dc = -1;
		BaseParser raw = getRaw();
		if (raw != null) {
			dc = raw.dataCount;
		}
		return dc;
	}

	/**
	 * Expects data to be an Object array of StoreInfo, not a parser; the elements are copied into
	 * a new typed array of the same length.
	 */
	public StoreInfo[] getDataArray() {
		StoreInfo[] stores = null;
		if (data != null) {
				Object[] sts = (Object[]) data;
				int c = sts.length;
				stores = new StoreInfo[c];
				for (int i = c - 1; i > -1; i--) {
					StoreInfo s = (StoreInfo) sts[i];
					stores[i] = s;
				}
		}
		return stores;
	}

	/**
	 * Same copy as getDataArray, for an Object array of GiftInPage elements.
	 */
	public GiftInPage[] getGiftsInPages() {
		GiftInPage[] pages = null;

		Object[] pgs;
		if (data != null) {
			pgs = (Object[]) data;
			if (pgs != null) {
				int c = pgs.length; // pgs 肯定不为空
				pages = new GiftInPage[c];
				// The reverse loop order does not change the result; each index is copied once.
				for (int i = c - 1; i > -1; i--) {
					GiftInPage in = (GiftInPage) pgs[i];
					pages[i] = in;
				}
			}
		}
		return pages;
	}
	
	/**
	 * Reads vipInfos from data taken as a UserDetailParser.
	 */
	public ItemGroup[] getPrizes(){
		ItemGroup[] prizes = null;
		BaseParser parser;
		if((parser = getRaw()) != null){
			prizes = ((UserDetailParser)parser).vipInfos;
		}
		return prizes;
	}

	/**
	 * Formats the three codes and the description only; data is left out.
	 */
	@Override
	public String toString() {
		return String.format(
				"mErrorCode %d, resultCode %d " + ",resultDes %s", errorCode,
				resultCode, resultDesc);
	}
}
