/*
 * Builds HTML fragments for chat-room entries and adds them to a WebView page by calling the
 * page's JavaScript appendItem function. The constructor sets up the WebView: its clients, a
 * JavaScript bridge named "android", JavaScript itself, and the bundled index page. Each add
 * method then builds one div in a StringBuffer and turns every double quote into a single quote,
 * so the markup fits inside a double-quoted JavaScript string. It then gives the resulting
 * javascript: URL to the handler as message 1, either at once or after 300 or 500 ms. The page
 * calls back through AndroidInterface, which passes ready and person-click events to the callback
 * set with setCallback.
 */
package com.um.ushow.room;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.um.ushow.UShowApp;
import com.um.ushow.data.AnnouncementItem;
import com.um.ushow.data.JsonItem;
import com.um.ushow.data.LevelDescItem;
import com.um.ushow.data.NamedLinkItem;
import com.um.ushow.data.NamedUrlItem;
import com.um.ushow.data.ParkingCarItem;
import com.um.ushow.data.PropItem;
import com.um.ushow.data.RoomMember;
import com.um.ushow.data.RoomMemberItem;
import com.um.ushow.data.SofaItem;
import com.um.ushow.data.SongInfo;
import com.um.ushow.data.TextMessage;
import com.um.ushow.packet.UserMsgRecvPacket;
import com.um.ushow.room.image.DrawableLoader;

@SuppressLint("SetJavaScriptEnabled")
public class ChatMsgProcesser {

	/**
	 * Marker URLs placed in the href of generated links; addChatRoomMsg adds a sofa or parking id
	 * straight onto the two dialog markers, and every VIP badge links to CLICK_VIP.
	 */
	public static final String CLICK_SHOW_PARKING_DLG="http://showparking.com";
	public static final String CLICK_SHOW_SOFA_DLG="http://showsofa.com";
	public static final String CLICK_CAR="http://tocar.com";
	public static final String CLICK_VIP="http://tovip.com";
	
	public static final String LOGIN="http://login.com";
	public static final String REGISTER="http://register.com";
	public static final String CLICK_SETTINGACCOUNT="http://setaccount.com";
	
	public static final String KICK_UPGRADE_VIP="http://kick_upgrade.com";
	public static final String NOENOUGH_UPGRADE_VIP="http://noenough_upgrade.com";
	public static final String SHUTUP_UPGRADE_VIP="http://shutup_upgrade.com";

	private int mItemMaxLength = 30;
	private Context mContext;
	/**
	 * Left package-visible so AndroidInterface can read it; it stays null until setCallback runs,
	 * and both bridge methods check for that.
	 */
	ChatMsgCallback mCallBack;
	private WebView webView;
	private Handler mHandler;
	/**
	 * Style attributes for spans: purple marks entries where the current user takes part (and chat
	 * content in addChatMessage), blue marks announcement- and song-style text, and atrr_com is
	 * the default.
	 */
	private final static String atrr_blue = "style='font-size:16px;color:#20AEE9'";
	private final static String atrr_purple = "style='font-size:16px;color:#EA4C89'";
	private final static String atrr_com = "style='font-size:15px;color:#F0EFEF'";
	private final static String link_style = "class=\"link\" style='font-size:15px;color:#55a835'";

	/**
	 * A null buffer or string appends nothing. With checkVerify set, text containing '<' is
	 * dropped whole rather than escaped, so "a<b" adds no span at all.
	 */
	public static void appendText(StringBuffer sb, String str, String color,
			boolean checkVerify) {
		if (sb == null || str == null)
			return;
		if (checkVerify && !checkLegalMsg(str))
			return;
		sb.append("<span class='android_content' "+color+" >" + str + "</span>");
	}

	/**
	 * Empty or null text counts as legal, because TextUtils.isEmpty accepts null.
	 */
	public static boolean checkLegalMsg(String msg) {
		if (TextUtils.isEmpty(msg))
			return true;
		return !msg.contains("<");
	}

	/**
	 * Returns a linked badge for vipId 1 or 2 and null for any other id, which callers test before
	 * appending. A vipType of 1 picks the "_life" image; for example, vipId 2 with vipType 0 gives
	 * vip2.png.
	 */
	private String getVipSegment(int vipId, int vipType){
		if(1==vipId){
			String vipSegment = "<a href=\""+CLICK_VIP+"\">";
			if(1==vipType){
				vipSegment += "<IMG height=\"12\" width=\"23\" src=\"file:///android_asset/vip/vip1_life.png\"/>";
			}else {
				vipSegment += "<IMG height=\"12\" width=\"23\" src=\"file:///android_asset/vip/vip1.png\"/>";
			}
			vipSegment += "</a>";
			return vipSegment;
		}else if(2==vipId){
			String vipSegment = "<a href=\""+CLICK_VIP+"\">";
			if(1==vipType){
				vipSegment += "<IMG height=\"12\" width=\"23\" src=\"file:///android_asset/vip/vip2_life.png\"/>";
			}else {
				vipSegment += "<IMG height=\"12\" width=\"23\" src=\"file:///android_asset/vip/vip2.png\"/>";
			}
			vipSegment += "</a>";
			return vipSegment;
		}else{
			return null;
		}
	}
	
	/**
	 * True when any member item in the packet is the logged-in user; the add methods use this to
	 * colour the whole entry purple.
	 */
	private boolean isContainSelf(UserMsgRecvPacket pUserMsgRecvPacket) {
		boolean containSelf = false;
		int count = pUserMsgRecvPacket.getRoomMsg().messages.size();
		for (int i = 0; i < count; i++) {
			JsonItem jsonItem = (JsonItem) pUserMsgRecvPacket.getRoomMsg().messages.get(i);
			if (jsonItem instanceof RoomMemberItem) {
				RoomMemberItem memberItem = (RoomMemberItem) jsonItem;
				if (memberItem.member.mUserId == UShowApp.getInstance().getUid()) {
					containSelf = true;
					break;
				}
			}
		}
		return containSelf;
	}

	/**
	 * This and isSofaMsg only report whether such an item is present; addChatRoomMsg takes the
	 * price and id from its own loop.
	 */
	private boolean isParkingMsg(UserMsgRecvPacket pUserMsgRecvPacket) {
		boolean isParkingMsg = false;
		int count = pUserMsgRecvPacket.getRoomMsg().messages.size();
		for (int i = 0; i < count; i++) {
			JsonItem jsonItem = (JsonItem) pUserMsgRecvPacket.getRoomMsg().messages.get(i);
			if (jsonItem instanceof ParkingCarItem) {
				isParkingMsg = true;
				break;
			}
		}
		return isParkingMsg;
	}
	
	private boolean isSofaMsg(UserMsgRecvPacket pUserMsgRecvPacket) {
		boolean isSofaMsg = false;
		int count = pUserMsgRecvPacket.getRoomMsg().messages.size();
		for (int i = 0; i < count; i++) {
			JsonItem jsonItem = (JsonItem) pUserMsgRecvPacket.getRoomMsg().messages.get(i);
			if (jsonItem instanceof SofaItem) {
				isSofaMsg = true;
				break;
			}
		}
		return isSofaMsg;
	}

	/**
	 * A null view fails at once with NullPointerException, before any setup runs.
	 */
	public ChatMsgProcesser(WebView webView) {
		super();
		if (webView == null)
			throw new NullPointerException();
		this.webView = webView;
		mContext = webView.getContext();
		mHandler = new WebViewHandler(this, this);
		ChatWebViewClient client = new ChatWebViewClient(this, this);
		ChatWebChromeClient chromeClient = new ChatWebChromeClient(this, this);
		this.webView.setWebViewClient(client);
		// Exposes the bridge to page script as window.android; calls from the page arrive on the
		// WebView's bridge thread, not the main thread.
		this.webView.addJavascriptInterface(new AndroidInterface(this), "android");
		this.webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setLightTouchEnabled(false);
		this.webView.getSettings().setRenderPriority(WebSettings.RenderPriority.LOW);
		// Loads the page that defines appendItem, clear, setBackground and setItemMaxLength, which
		// the later javascript: URLs call.
		this.webView.loadUrl("file:///android_asset/index.html");
	}

	public void addChatMessage(RoomMember fromMember, RoomMember toMember,
			String content) {

		// Newlines are removed so the content stays on one line inside the JavaScript string
		// literal; a null content throws here.
		content = content.replaceAll("\n", "");

		StringBuffer sb = new StringBuffer();
		sb.append("<div class='android_item_div' style='font-size:15px;color:#f0efef'>");

		if (1 == fromMember.mTitleId) {
			sb.append("<IMG height=\"17\" width=\"17\" src=\"file:///android_asset/roomTopIcon.png\"/>");
		} 

		String vipSegment = getVipSegment(fromMember.mVipId, fromMember.vipType); 
		if(vipSegment != null)
			sb.append(vipSegment);
		
		// Any positive VIP id adds a spacer span, even ids above 2 that get no badge.
		if (fromMember.mVipId > 0) {
			appendText(sb, " ", atrr_com, false);
		}
		
		// The current user is shown as plain "我". Anyone else becomes a link whose android_user_id
		// and android_user_type attributes feed the page's click handling. String.valueOf turns a
		// null nickname into the text "null" before it is HTML-encoded.
		if (fromMember.mUserId == UShowApp.getInstance().getUid()){ 
			appendText(sb, "我", atrr_com, false);
		} else { 
			sb.append("<a href='javascript:' class='android_from person' android_user_id='"
					+ fromMember.mUserId
					+ "' android_user_type='"
					+ fromMember.mUserType
					+ "'>"
					+ TextUtils.htmlEncode(String.valueOf(fromMember.mNickName))
					+ "</a>");
		} 

		// The "对" target part appears only for a non-null target whose user id is not 0; otherwise
		// the line reads sender then "说:".
		if (toMember != null && toMember.mUserId != 0) {
			sb.append("对");
			if (1 == toMember.mTitleId) {
				sb.append("<IMG height=\"16\" width=\"16\" src=\"file:///android_asset/roomTopIcon.png\"/>");
			}
			
			vipSegment = getVipSegment(toMember.mVipId, toMember.vipType); 
			if(vipSegment != null)
				sb.append(vipSegment);
			
			if (toMember.mVipId > 0) {
				appendText(sb, " ", atrr_com, false);
			}
			if (toMember.mUserId == UShowApp.getInstance().getUid()) {
				appendText(sb, "我", atrr_com, false);
			} else {
				sb.append("<a href='javascript:' class='android_to person' android_user_id='"
						+ toMember.mUserId
						+ "' android_user_type='"
						+ toMember.mUserType
						+ "'>" + TextUtils.htmlEncode(String.valueOf(toMember.mNickName)) + "</a>");
			}
		}
		sb.append("说:");
		SmileyParser.appendSmileyHtml(mContext, sb, content, atrr_purple);
		sb.append("</div>");
		// Replacing every double quote, attribute quotes included, keeps the string from ending
		// the double-quoted appendItem argument early.
		final String str = sb.toString().replace('"', '\'');
		String jsCallStr = "javascript:appendItem(\"" + str + "\")";
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(1);
			msg.obj = jsCallStr;
			// Delayed by 300 ms while addChatRoomMsg posts with no delay, so a room message added
			// just after a chat message can be shown before it.
			mHandler.sendMessageDelayed(msg, 300);
		}
	}

	/**
	 * Walks the packet's items in order and adds each one's markup by type. Sofa and parking items
	 * add nothing inside the loop; they only record a price and an id, which go into a cost note
	 * and a link after the loop.
	 */
	public void addChatRoomMsg(UserMsgRecvPacket pUserMsgRecvPacket,RoomMember targetMember,boolean veriftString) {
		if (pUserMsgRecvPacket == null || pUserMsgRecvPacket.getRoomMsg() == null) {
			return;
		}
		boolean containSelf = isContainSelf(pUserMsgRecvPacket);
		StringBuffer sb = new StringBuffer();
		int itemSofaParkingID = -1;
		int itemPrice = 0;
		sb.append("<div class='android_item_div' style='font-size:15px;color:#f0efef'>");
		int count = pUserMsgRecvPacket.getRoomMsg().messages.size();
		UShowApp.getInstance().getUid();
		int messageType = pUserMsgRecvPacket.getMsgType();
		// Message type 14 starts with the room-announcement label before any item.
		if(14 == messageType){
			appendText(sb, "【房间公告】", atrr_blue, false);
		}
		for (int i = 0; i < count; i++) {
			JsonItem jsonItem = (JsonItem) pUserMsgRecvPacket.getRoomMsg().messages.get(i);
			if (jsonItem instanceof RoomMemberItem) {
				addChatRoomMsgUserNode((RoomMemberItem) jsonItem, sb, pUserMsgRecvPacket);
			} else if (jsonItem instanceof TextMessage) {
				addChatRoomMsgTextNode((TextMessage) jsonItem, sb, pUserMsgRecvPacket, containSelf, i, count);
			} 
			else if (jsonItem instanceof SongInfo) {
				SongInfo songInfo = (SongInfo) jsonItem;
				appendText(sb, songInfo.songDesc, atrr_blue, false);
			}
			else if(jsonItem instanceof PropItem){
				addChatRoomMsgPropNode((PropItem) jsonItem, sb, pUserMsgRecvPacket, containSelf);
			}
			else if (jsonItem instanceof NamedUrlItem) {
				NamedUrlItem namedUrlItem = (NamedUrlItem) jsonItem;
				// The name is appended as raw HTML and the URL becomes an image source.
				sb.append(namedUrlItem.name);
				sb.append("<IMG src=\"" + namedUrlItem.url + "\">");
			}
			else if (jsonItem instanceof AnnouncementItem) {
				AnnouncementItem annItem = (AnnouncementItem) jsonItem;
				appendLinkMsg(sb,annItem.androidUrl, annItem.txt,annItem.annId);
			}
			else if (jsonItem instanceof LevelDescItem) {
				LevelDescItem levelDescItem = (LevelDescItem) jsonItem;
				// The level number is put into the asset file name; for example, itemType 1 with
				// level 5 loads icon_richelv_5.png. Any other itemType adds nothing.
				if (1 == levelDescItem.itemType) {  //财富等级
					sb.append("<IMG height=\"15\" width=\"36\" src=\"file:///android_asset/icon_richelv/icon_richelv_"+levelDescItem.level+".png\"/>");
				} else if (2 == levelDescItem.itemType)  { //主播等级
					sb.append("<IMG height=\"15\" width=\"17\" src=\"file:///android_asset/icon_anchorlv/icon_anchorlv_"+levelDescItem.level+".png\"/>");
				}
			}
			else if(jsonItem instanceof NamedLinkItem){
				NamedLinkItem namedLinkItem = (NamedLinkItem)jsonItem;
				sb.append("<IMG height=\"90\" width=\"60\" src=\""+namedLinkItem.itemUrl+"\"/>");
			}
			else if(jsonItem instanceof SofaItem)
			{
				SofaItem sofaItem = (SofaItem)jsonItem;
				// When a packet holds several sofa or parking items, the last one's price and id
				// are the ones used.
				itemPrice = sofaItem.price ;
				itemSofaParkingID = sofaItem.sofaId ;
			}
			else if(jsonItem instanceof ParkingCarItem)
			{
				ParkingCarItem parkingItem = (ParkingCarItem)jsonItem;
				itemPrice = parkingItem.price ;
				itemSofaParkingID = parkingItem.parkingId ;
			}
		}

		// 花费信息
		boolean isParkingMsg = isParkingMsg(pUserMsgRecvPacket);
		boolean isSofaMsg = isSofaMsg(pUserMsgRecvPacket);
		if(isParkingMsg || isSofaMsg ){
			String str = "（花费:"+itemPrice+"金币）";
			String color = containSelf ? atrr_purple : atrr_com;
			appendText(sb,str,color, false);
			
			String linkVerify = "一探究竟" ;
			if (7 == messageType || 8 == messageType) {
				linkVerify = "去围观" ;
			}
			String lickUrl = CLICK_SHOW_PARKING_DLG ;
			if(isSofaMsg)
				lickUrl = CLICK_SHOW_SOFA_DLG;
			if(itemSofaParkingID != -1){
				lickUrl += itemSofaParkingID ;
			}
			appendLinkMsg(sb,lickUrl,linkVerify,0);
		}
			
		sb.append("</div>");
		final String str = sb.toString().replace('"', '\'');
		String jsCallStr = "javascript:appendItem(\"" + str + "\")";
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(1);
			msg.obj = jsCallStr;
			// Posted with no delay, unlike the other add methods.
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Type 4 shows a 90x60 image linked to the car marker plus the prop id, with no description.
	 * Type 16 shows the fixed claw image. Other types show a 32x32 image, from the locally cached
	 * copy when one exists and otherwise from the remote URL. Those other types get a description
	 * of name plus count plus "个", for example "Rose3个".
	 */
	public void addChatRoomMsgPropNode(PropItem propItem, StringBuffer sb, UserMsgRecvPacket pUserMsgRecvPacket,
			boolean containSelf) {
		int messageType = pUserMsgRecvPacket.getMsgType();
		String desc = "";
		int w = 32, h = 32;
		if(4 == messageType ){
			w = 90; h = 60;
			sb.append("<a href=\"http://tocar.com"+propItem.id+"\">");
		}else{
			desc = propItem.name+propItem.count+"个";
		}
		if(16 == messageType ){
			w = 19; h= 20;
			sb.append("<IMG height=\"22\" width=\"21\" src=\"file:///android_asset/claw.png\"/>");
		}
		else{
			String localImagePath = DrawableLoader.getCachedFilePath(propItem.url);
			if (localImagePath == null || localImagePath.length()<=0) {
				localImagePath = propItem.url;
			}
			sb.append("<IMG height=\""+h+"\" width=\""+w+"\" src=\""+localImagePath+"\">");
		}
		// Only type 4 sets the width to 90, so this closes exactly the anchor opened for that
		// type.
		if(90 == w)
			sb.append("</a>");
		// For type 4 the description is empty, yet an empty span is still appended.
		if(containSelf){
			appendText(sb, desc, atrr_purple, false);
		}else{
			appendText(sb, desc, atrr_com, false);
		}
	}

	/**
	 * Types 1, 2 and 15 run only the packet's final item through the smiley parser. The index
	 * counts all items, not just text items. Earlier text items go through the '<' check, which
	 * can drop them.
	 */
	public void addChatRoomMsgTextNode(TextMessage msg, StringBuffer sb, UserMsgRecvPacket pUserMsgRecvPacket,
			boolean containSelf, int index, int count) {
		int messageType = pUserMsgRecvPacket.getMsgType();
		if (1 == messageType || 2 == messageType || 15 == messageType) {
			// only the last text item is parsed for smileys
			if(index==(count-1)){
				// This changes the TextMessage itself, so its text keeps no newlines after the
				// call.
				msg.txt = msg.txt.replaceAll("\n", "");
				if(containSelf){
					SmileyParser.appendSmileyHtml(mContext, sb,
							msg.txt,
							atrr_purple);
				}else{
					SmileyParser.appendSmileyHtml(mContext, sb,
							msg.txt,
							atrr_com);							
				}
			}else{
				if(containSelf){
					appendText(sb, msg.txt, atrr_purple, true);
				}else{
					appendText(sb, msg.txt, atrr_com, true);
				}
			}
		} else if (3 == messageType || 13 == messageType || 14 == messageType ) {
			if(containSelf){
				appendText(sb, msg.txt, atrr_purple, false);
			}else{
				appendText(sb, msg.txt, atrr_blue, false);						
			}
		} 
		else if(4 == messageType){
			if(containSelf){
				appendText(sb, msg.txt, atrr_purple, false);
			}else{
				appendText(sb, msg.txt, atrr_com, false);							
			}
		} 
		else {
			if(containSelf){
				appendText(sb, msg.txt, atrr_purple, false);
			}else{
				appendText(sb, msg.txt, atrr_com, false);						
			}
		}
	}

	/**
	 * When the member is the logged-in user, the app's stored nickname is first overwritten with
	 * the one in the packet.
	 */
	public void addChatRoomMsgUserNode(RoomMemberItem memberItem, StringBuffer sb,
			UserMsgRecvPacket pUserMsgRecvPacket) {
		if (memberItem.member.mUserId == UShowApp.getInstance().getUid()) {
			UShowApp.getInstance().getUserInfo().setNickname(memberItem.member.mNickName);
		}
		if (1 == memberItem.member.mTitleId) {
			sb.append("<IMG height=\"17\" width=\"17\" src=\"file:///android_asset/roomTopIcon.png\"/>");
		} 
		
		String vipSegment = getVipSegment(memberItem.member.mVipId, memberItem.member.vipType); 
		if(vipSegment != null)
			sb.append(vipSegment);
		
		if (memberItem.member.mVipId > 0) {
			appendText(sb, " ", atrr_com, false);
		}
		//mine person
		if (memberItem.member.mUserId == UShowApp.getInstance().getUid()) {
			// Type 16 names the user "我"; every other type uses "你".
			if (16 == pUserMsgRecvPacket.getMsgType()) {
				appendText(sb, "我", atrr_com, false);
			} else {
				appendText(sb, "你", atrr_com, false);
			}
		} else {
			// An empty or missing nickname is replaced by the user id, and this also changes the
			// packet's member object.
			if (memberItem.member.mNickName == null || memberItem.member.mNickName.length() < 1) {
				memberItem.member.mNickName = "" + memberItem.member.mUserId;
			}
			sb.append("<a href='javascript:' class='android_from person' android_user_id='"
					+ memberItem.member.mUserId
					+ "' android_user_type='"
					+ memberItem.member.mUserType
					+ "'>"
					+ TextUtils.htmlEncode(memberItem.member.mNickName) + "</a>");
		}
	}
	
	/**
	 * A nonzero announcement id is added straight onto the URL as "AnnId=" plus the id; for
	 * example, "x?" with id 7 gives "x?AnnId=7". Any null argument adds nothing.
	 */
	public void appendLinkMsg(StringBuffer sb,String androidUrl, String txt,int annId) {
		if (sb == null || txt == null || androidUrl == null) {
			return;
		}
		if(annId != 0){
			sb.append("<a href= \"" + androidUrl + "AnnId="+annId + "\"" + link_style + ">"
					+ txt + "</a> ");
		}else{
			sb.append("<a href= \"" + androidUrl + "\"" + link_style + ">"
					+ txt + "</a> ");
		}
	}

	/**
	 * The message text is appended unescaped. The link is added only when both the URL and its
	 * text are non-null, and the entry is posted after 300 ms.
	 */
	public void addLinkMsg(String Msg, String androidUrl, String txt) {
		StringBuffer sb = new StringBuffer();
		sb.append("<div class='android_item_div' style='font-size:15px;color:#20AEE9'>");
		if (Msg != null) {
			sb.append(Msg);
		}
		if (androidUrl != null && txt != null) {
			sb.append("<a href= \"" + androidUrl + "\"" + link_style + ">"
					+ txt + "</a> ");
		}
		sb.append("</div>");
		final String str = sb.toString().replace('"', '\'');
		String jsCallStr = "javascript:appendItem(\"" + str + "\")";
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(1);
			msg.obj = jsCallStr;
			mHandler.sendMessageDelayed(msg, 300);
		}
	}
	
	/**
	 * A 1px spacer queued 500 ms out, so it lands after entries posted with a 300 ms delay at the
	 * same moment.
	 */
	public void addEmptyline(){
		StringBuffer sb = new StringBuffer();
		sb.append("<div class='android_item_div' style='font-size:1px;color:#f0efef'>");
		sb.append(" ");
		sb.append("</div>");
		final String str = sb.toString().replace('"', '\'');
		String jsCallStr = "javascript:appendItem(\"" + str + "\")";
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(1);
			msg.obj = jsCallStr;
			mHandler.sendMessageDelayed(msg, 500);
		}		
	}

	/**
	 * The page's clear() is loaded directly rather than through the handler.
	 */
	public void clearScreen() {
		mHandler.removeMessages(0);
		webView.loadUrl("javascript:clear()");
	}

	/**
	 * Drops queued appendItem posts and the handler. After this the add methods still build their
	 * HTML but post nothing, because each one checks for a null handler.
	 */
	public void destroy() {
		if (mHandler != null) {
			mHandler.removeMessages(1);
			mHandler = null;
		}
	}

	public int getItemMaxLength() {
		return mItemMaxLength;
	}

	public WebView getWebView() {
		return webView;
	}

	/**
	 * Runs at once, ahead of any appendItem posts still waiting in the handler.
	 */
	public void setBackground(String path) {
		webView.loadUrl("javascript:setBackground(\"" + path + "\")");
	}

	public void setCallback(ChatMsgCallback callback) {
		mCallBack = callback;
	}

	/**
	 * The length reaches the page as a quoted string.
	 */
	public void setItemMaxLength(int maxLength) {
		webView.loadUrl("javascript:setItemMaxLength(\"" + maxLength + "\")");
	}

	public class AndroidInterface {
	    /**
	     * The processor whose callback receives the page's events.
	     */
		ChatMsgProcesser mMsgProcesser;
	    
	    /**
	     * Constructor.
	     *
	     * @param pMsgProc the processor that owns the web view
	     */
	    public AndroidInterface(ChatMsgProcesser pMsgProc) {    
	        mMsgProcesser = pMsgProc;
	    }
	    
	    @JavascriptInterface
	    public void onReady() {
	        if (mMsgProcesser.mCallBack != null) { 
	            mMsgProcesser.mCallBack.onChatCleared();
	        }
	    }
	    
	    @JavascriptInterface
	    public void personClick(int userId, int userType, String nickName, String content) {
	        if (mMsgProcesser.mCallBack != null) { 
	        	RoomMember member = new RoomMember();
	        	member.mUserId = userId;
	        	member.mUserType = userType;
	        	member.mNickName = nickName;
	        	mMsgProcesser.mCallBack.onMessageSent(member, content);
	        }
	    }
	}
}
