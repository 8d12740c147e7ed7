/*
 * Shows a chat room's public message stream in a web view. attachActivity binds the activity and
 * its chat container, then initView builds the ChatMsgProcesser that renders into the web view and
 * registers this object as its callback. Incoming UserMsgRecvPacket objects enter through
 * onMessage, which filters them by message type, hands accepted ones to the processor and routes
 * some types on to gift effects, game opening or the activity's ignore handling. Links tapped in
 * rendered messages come back through onUrlClicked and are matched against marker URLs to open
 * dialogs, shops, seats or announcements. Methods that use msgProcessor or webView need
 * attachActivity to have run first, and destroy releases both.
 */
package com.um.ushow.room;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.library.youshow.R;
import com.um.ushow.UShowApp;
import com.um.ushow.account.SetUserNameActivity;
import com.um.ushow.data.GameInfo;
import com.um.ushow.data.GiftInfo;
import com.um.ushow.data.JsonItem;
import com.um.ushow.data.PropItem;
import com.um.ushow.data.RawJsonItem;
import com.um.ushow.data.RoomMember;
import com.um.ushow.data.RoomMemberItem;
import com.um.ushow.data.RtfMsg;
import com.um.ushow.data.UserInfo;
import com.um.ushow.dialog.BuyCarDialog;
import com.um.ushow.main.PersonHomeActivity;
import com.um.ushow.packet.RoomNtfUserLoginPacket;
import com.um.ushow.packet.UserMsgRecvPacket;
import com.um.ushow.room.gift.effect.EffectConfig;
import com.um.ushow.room.gift.effect.GiftEffectManager;
import com.um.ushow.statistics.StatisticsLogger;
import com.um.ushow.util.AppUtils;
import com.um.ushow.util.EventLogger;
import com.um.ushow.util.UiUtils;

import java.lang.reflect.Method;
import java.net.URLDecoder;

import org.json.JSONObject;

public class PublicChatPresenter implements ChatMsgCallback {

    protected WebView webView;
    protected TextView spaceView;
    protected ChatRoomActivity activity;
    protected View chatView;
    protected ChatMsgProcesser msgProcessor = null;
    /**
     * Created on the first showRoomPopMenu call and reused afterwards; later calls only swap the
     * member, so the desc given at creation is the one the popup keeps.
     */
    protected PersonClickPopup roomPopMenu = null;
    /**
     * The fade currently running, if any; fadeView and destroy detach its listener and cancel it
     * before replacing or dropping it, so the old listener is no longer called.
     */
    protected AlphaAnimation fadeAnimation;

    private void setSpaceHeight(int spaceHeiht) {
        ViewGroup.LayoutParams lp = spaceView.getLayoutParams();
        lp.height = spaceHeiht;
        spaceView.setLayoutParams(lp);
    }

    /**
     * Does nothing for a null member. The popup is anchored to the web view at bottom-left, offset
     * by 40dp and 90dp converted to pixels for the screen density.
     */
    private void showRoomPopMenu(RoomMember member, String desc) {
        EventLogger.logEvent("Public", "ShowRoomPopWindow member " + member);
        if (member != null) {
            if (roomPopMenu == null) {
                roomPopMenu = new PersonClickPopup(activity, member, desc);
            }
            EventLogger.logEvent("Public", "ShowRoomPopWindow mRoomPopMenu " + roomPopMenu);
            roomPopMenu.setMember(member);
            roomPopMenu.showAtLocation(webView, Gravity.BOTTOM
                            | Gravity.LEFT, AppUtils.dpToPx(activity, 40),
                    AppUtils.dpToPx(activity, 90));
        }
    }

    /**
     * Only the first RawJsonItem in the packet is used: its raw JSON is parsed into a GameInfo and
     * opened on the activity with false. Any exception, including a JSON parse error, is printed
     * and not rethrown, so onMessage carries on.
     */
    private void handleGameMsg(UserMsgRecvPacket msgPkt) {
        try {
            if (msgPkt != null) {
                RawJsonItem j = null;
                for (int index = 0; index < msgPkt.getRoomMsg().messages.size(); index++) {
                    JsonItem item = (JsonItem) msgPkt.getRoomMsg().messages.get(index);
                    if (item instanceof RawJsonItem) {
                        j = (RawJsonItem) item;
                        break;
                    }
                }

                if (j != null) {
                    GameInfo gameInfo = new GameInfo();
                    gameInfo.parser(new JSONObject(j.rawJson));
                    activity.openGame(gameInfo, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first RoomMemberItem becomes the sender and the second the receiver; further members are
     * ignored, and the last PropItem wins as the gift. Without a PropItem nothing is shown. The
     * gift is copied into an RtfMsg (who sent what to whom) and a GiftInfo (the media URLs), and
     * the mode passed to dispatchEffect is chosen below from gift.type and those URLs.
     */
    private void handleGiftMsg(UserMsgRecvPacket msgPkt) {
        if (!activity.isGiftEffectDisabled()) {
            GiftEffectManager giftManager = activity.getEffectManager();
            if (giftManager != null) {
                RoomMemberItem srcMember = null;
                RoomMemberItem desMember = null;
                PropItem gift = null;
                for (int index = 0; index < msgPkt.getRoomMsg().messages.size(); index++) {
                    JsonItem item = (JsonItem) msgPkt.getRoomMsg().messages.get(index);
                    if (item instanceof RoomMemberItem) {
                        if (srcMember == null) {
                            srcMember = (RoomMemberItem) item;
                        } else if (desMember == null) {
                            desMember = (RoomMemberItem) item;
                        }
                    } else if (item instanceof PropItem) {
                        gift = (PropItem) item;
                    }
                }

                if (gift != null) {
                    RtfMsg rm = new RtfMsg();
                    if (srcMember != null) {
                        rm.setmUserID(srcMember.member.mUserId);
                        rm.setmUserName(srcMember.member.mNickName);
                    }

                    if (desMember != null) {
                        rm.setmDesUserID(desMember.member.mUserId);
                        rm.setmDesUserName(desMember.member.mNickName);
                    }

                    rm.setmDisplayID(gift.id);
                    rm.setmDisplayName(gift.name);
                    rm.setmDisplayNum(gift.count);
                    rm.setmDisplayChar(gift.url);
                    GiftInfo desGift = new GiftInfo();
                    desGift.setmGifUrl(gift.gifUrl);
                    desGift.setmEffectUrl(gift.androidFlash);
                    desGift.setmId(gift.id);
                    desGift.setmImageUrl(gift.url);
                    // Classify 29 gives gift type 1 and anything else 0; the next step may still
                    // overwrite it with 3.
                    if (gift.classify == 29) {
                        desGift.setmGiftType(1);
                    } else {
                        desGift.setmGiftType(0);
                    }

                    // With message type 4 and a GIF URL, the GIF becomes the effect URL and
                    // gift.type is forced to 2. Example: a type-4 gift that has a GIF but no
                    // android effect still ends in dispatchEffect(desGift, rm, 4).
                    if (msgPkt.getMsgType() == 4 && !TextUtils.isEmpty(desGift.getmGifUrl())) {
                        desGift.setmGiftType(3);
                        desGift.setmEffectUrl(desGift.getmGifUrl());
                        gift.type = 2;
                    }

                    // Type 2 prefers the effect URL (mode 4) and falls back to the GIF URL (mode
                    // 1); with neither, nothing is dispatched.
                    if (gift.type == 2) {
                        if (!TextUtils.isEmpty(desGift.getmEffectUrl())) {
                            giftManager.dispatchEffect(desGift, rm, 4);
                        } else if (!TextUtils.isEmpty(gift.gifUrl)) {
                            giftManager.dispatchEffect(desGift, rm, 1);
                        }

                    } else if (gift.type == 1) {
                        // Type 1 treats the gift count as a combo and dispatches mode 2 only when
                        // EffectConfig supports that count; any other type dispatches nothing.
                        int combo = gift.count;
                        if (EffectConfig.isSupported(combo)) {
                            giftManager.dispatchEffect(desGift, rm, 2);
                        }

                    }
                }
            }
        }
    }

    /**
     * Index 5 shows the localized shut-up text and ignores content; index 0 or empty content shows
     * nothing; any other index shows content as a line without a link.
     */
    public void showSystemMsg(int languageIndex, String content) {
        if (5 == languageIndex) {
            addLinkMessage(activity
                            .getString(R.string.shutup_chat),
                    null, null);
        } else if (languageIndex != 0
                && !TextUtils.isEmpty(content)) {
            msgProcessor.addLinkMsg(content, null, null);
        }
    }

    /**
     * Picks one of three tips: when mem is the room host or has user type 1; when the current
     * user's VIP type is 1 or 2; otherwise a tip carrying an upgrade link, which onUrlClicked
     * routes to the personal home page. Nothing is shown without user info; mem must be non-null
     * in that case.
     */
    public void showBanTip(RoomMember mem) {
        String url = null, linkDes = null;
        UserInfo info = UShowApp.getInstance().getUserInfo();
        if (info != null) {
            String tip;
            if (activity.getLiveInfo().hostId == mem.mUserId
                    || 1 == mem.mUserType) {
                tip = String.format(
                        activity.getString(R.string.chatbannedbyadmin),
                        mem.mNickName);
            } else if (1 == info.getVipType() || 2 == info.getVipType()) {
                tip = String.format(
                        activity.getString(R.string.chatbannedtorich),
                        mem.mNickName);
            } else {
                tip = String
                        .format(activity.getString(R.string.chatbannedtovip),
                                mem.mNickName);
                linkDes = activity.getString(R.string.clickupdate);
                url = "http://kick_upgrade.com";
            }
            msgProcessor.addLinkMsg(tip, url, linkDes);
        }
    }

    /**
     * Skips the message without notice if any argument is null.
     */
    public void sendChatMessage(RoomMember fromMe, RoomMember targetMem,
                                String msg) {
        if (fromMe != null && targetMem != null && msg != null) {
            msgProcessor.addChatMessage(fromMe, targetMem, msg);
        }
    }

    /**
     * Processor callback: logs a statistic, then opens the member popup, with msg serving as its
     * description only when the popup is first created.
     */
    @Override
    public void onMessageSent(RoomMember roomMems, String msg) {
        StatisticsLogger.logEvent11();
        showRoomPopMenu(roomMems, msg);
    }

    public void onPacketIgnored(RoomNtfUserLoginPacket p) {
    }

    /**
     * Packets without a room message are dropped, as are type-1 packets whose source uid equals
     * the current user's uid.
     */
    public void onMessage(UserMsgRecvPacket packet) {
        if (packet == null || packet.getRoomMsg() == null) {
            return;
        }

        int msgType = packet.getMsgType();
        if ((packet.getSrcUid() == UShowApp.getInstance().getUid()) && (1 == msgType)) {
            return;
        }

        // Types outside this list are dropped. Every accepted packet is added to the chat before
        // type-specific handling, so gift and game packets also appear as text.
        if (1 == msgType || 3 == msgType || 4 == msgType || 5 == msgType || 6 == msgType
                || 11 == msgType || 14 == msgType || 7 == msgType || 8 == msgType || 16 == msgType
                || 26 == msgType) {

            // noopHook runs for every accepted type except 3.
            if (3 != msgType) {
                activity.noopHook();
            }

            msgProcessor.addChatRoomMsg(packet, activity.getOwnerMember(), false);
            if (5 == msgType) {
                handleGiftMsg(packet);
            } else if (8 == msgType) {
                activity.ignoreStatusPacket(packet);
            } else if (7 == msgType) {
                activity.ignoreMessage(packet);
            } else if (3 != msgType && 26 == msgType) {
                handleGameMsg(packet);
            }
        }
    }

    /**
     * Must run before initView, which looks up its views inside chatView.
     */
    protected void bindActivity(ChatRoomActivity act) {
        this.activity = act;
        this.chatView = this.activity.findViewById(R.id.public_chat_view);
    }

    /**
     * Checks marker substrings in a fixed order and the first match wins, so a URL holding two
     * markers takes the earlier branch. Null or empty URLs are ignored; every other one is logged
     * first.
     */
    @Override
    public void onUrlClicked(String url) {
        if (TextUtils.isEmpty(url))
            return;
        EventLogger.logEvent("linkurl", url);
        // Opens the user-name screen when isAdmin is true, otherwise shows a toast.
        if (url.contains("http://setaccount.com")) {
            if (UShowApp.getInstance().isAdmin()) {
                SetUserNameActivity.start(activity, 2);
            } else {
                UiUtils.showToast(activity.getString(R.string.set_username_already), Toast.LENGTH_SHORT);
            }
        } else if (url.contains("http://tocar.com")) {
            StatisticsLogger.logEvent41Value((int) activity.getLiveInfo().hostId);
            try {
                // The car id lies between the marker and the last character, which is dropped.
                // Example: the marker followed by 12/ gives 12. A non-numeric id is caught and
                // ignored, so no dialog opens.
                String carId = url.substring("http://tocar.com".length(),
                        url.length() - 1);
                new BuyCarDialog(activity, Integer.parseInt(carId), this.chatView, 2);
            } catch (Exception e) {

            }
        } else if (url.contains("http://tovip.com")) {
            StatisticsLogger.logEvent40Value((int) activity.getLiveInfo().hostId);
            PersonHomeActivity.startShop(activity, 1);
        } else if (url.contains("http://shutup_upgrade.com")
                || url.contains("http://kick_upgrade.com")
                || url.contains("http://noenough_upgrade.com")) {
            // Any of the three upgrade markers opens the personal home page, then logs event 25
            // with 3, 2 or 1 depending on which marker matched.
            PersonHomeActivity.startPersonHome(activity);
            if (url.contains("http://shutup_upgrade.com")) {
                StatisticsLogger.logEvent25Value(3);
            } else if (url.contains("http://kick_upgrade.com")) {
                StatisticsLogger.logEvent25Value(2);
            } else if (url.contains("http://noenough_upgrade.com")) {
                StatisticsLogger.logEvent25Value(1);
            }
        } else if (url.contains("http://showsofa.com")) {
            StatisticsLogger.logEvent77Value(2);
            // Removing the marker and every slash leaves the seat number: the marker followed by
            // /2/ yields 2; an empty remainder shows nothing.
            String seatIndex = url.replace("http://showsofa.com", "").replace(
                    "/", "");
            if (seatIndex != null && seatIndex.length() > 0) {
                activity.showSofa(Integer.parseInt(seatIndex));
            }
        } else if (url.contains("http://showparking.com")) {
            StatisticsLogger.logEvent78Value(2);
            String seatIndex = url.replace("http://showparking.com", "")
                    .replace("/", "");
            if (seatIndex != null && seatIndex.length() > 0) {
                // Unlike the sofa index, the parking index is shifted by one: a parsed 0 becomes
                // 1.
                activity.showParking(Integer.parseInt(seatIndex) + 1);
            }
        } else if (url.contains("ushow_jump:game")) {
            try {
                // The link is URL-decoded before the brace parameter is read. Only the action
                // list, in any letter case, opens the game popup; any other non-empty action shows
                // the not-supported toast with 2000 as its duration; an empty one does nothing.
                // Exceptions are ignored.
                String decodeUrl = URLDecoder.decode(url);
                String action = UiUtils.parseBraceParam(decodeUrl);
                if (!TextUtils.isEmpty(action)) {
                    if (action.equalsIgnoreCase("list")) {
                        activity.showGamePopup();
                    } else {
                        UiUtils.showToast(activity.getResources().getString(R.string.not_support_opr), 2 * 1000);
                    }
                }
            } catch (Exception e) {
            }
        } else if (UiUtils.handleJumpUrl(activity, url, activity.getLiveInfo().hostId)) {

        } else if (AppUtils.containsUrl(url)) {
            // Reached only when handleJumpUrl returned false and containsUrl is true. Everything
            // from AnnId= on is cut off; example: a page URL ending in ?AnnId=7 opens as the URL
            // ending at ?.
            int annIndex = url.indexOf("AnnId=");
            if (annIndex >= 0) {
                url = url.substring(0, annIndex);
            }
            UiUtils.openAnnouncement(activity, url, null);
        }
    }

    public void addLinkMessage(String content, String url, String linkDesc) {
        msgProcessor.addLinkMsg(content, url, linkDesc);
    }

    /**
     * Any running fade is cancelled first. out true makes the web view visible and fades alpha
     * from 0.1 to 1.0, false fades from 1.0 to 0.1; both take 800 ms and never reach full
     * transparency. FadeAnimationListener receives out for the end of the fade.
     */
    public void fadeView(boolean out) {

        if (fadeAnimation != null) {
            fadeAnimation.setAnimationListener(null);
            fadeAnimation.cancel();
            fadeAnimation = null;
        }

        if (out) {
            webView.setVisibility(View.VISIBLE);
            fadeAnimation = new AlphaAnimation(0.1f, 1.0f);
        } else {
            fadeAnimation = new AlphaAnimation(1.0f, 0.1f);
        }
        fadeAnimation.setDuration(800);
        webView.startAnimation(fadeAnimation);
        fadeAnimation.setAnimationListener(new FadeAnimationListener(this, out));
    }

    /**
     * Requires bindActivity first. The web view is cast to FastWebView, so the layout must supply
     * that type. setLayerType is looked up by reflection, and on SDK 11 and up it gives the web
     * view a software layer; any reflection failure is ignored.
     */
    public void initView() {
        spaceView = (TextView) this.chatView.findViewById(R.id.space_iv);
        webView = (FastWebView) this.chatView.findViewById(R.id.id_webview);
        msgProcessor = new ChatMsgProcesser(webView);
        msgProcessor.setCallback(this);
        webView.setBackgroundColor(Color.parseColor("#24282d"));
        if (Build.VERSION.SDK_INT >= 11) {
            try {
                Method method = View.class.getMethod("setLayerType",
                        int.class, Paint.class);
                method.invoke(webView, View.LAYER_TYPE_SOFTWARE,
                        new Paint());
            } catch (Exception e) {

            }
        }
        webView.setBackgroundDrawable(null);
    }

    /**
     * Binding must come before view setup, since initView searches chatView.
     */
    public void attachActivity(ChatRoomActivity act) {
        bindActivity(act);
        initView();
    }

    /**
     * Compact mode uses the taller spacer, 76dp against 42dp, both converted to pixels.
     */
    public void setCompactMode(boolean mode) {
        if (mode) {
            this.setSpaceHeight(AppUtils.dpToPx(
                    activity, 76));
        } else {
            this.setSpaceHeight(AppUtils.dpToPx(
                    activity, 42));
        }
    }

    public void clearChat() {
        if (msgProcessor != null) {
            msgProcessor.clearScreen();
        }
    }

    /**
     * Tears down the web view, clearing its cache including disk files, then the processor that
     * renders into it, then cancels any fade so its listener is not called after teardown.
     */
    public void destroy() {
        webView.resumeTimers();
        webView.removeAllViews();
        webView.clearCache(true);
        webView.destroy();
        if (msgProcessor != null) {
            msgProcessor.destroy();
        }

        if (fadeAnimation != null) {
            fadeAnimation.setAnimationListener(null);
            fadeAnimation.cancel();
            fadeAnimation = null;
        }
    }

    public void addEmptyLine() {
        msgProcessor.addEmptyline();
    }

    @Override
    public void onChatCleared() {
    }
}
