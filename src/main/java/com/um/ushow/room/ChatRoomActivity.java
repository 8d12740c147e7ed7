/*
 * Runs a live-video chat room screen: it joins the room named by the launch intent, plays its
 * stream, routes room packets into public chat, private chat, member records and seat records, and
 * hosts an H5 game layer over the video. Joining runs stepInRoom, then onRoomInfoFetched, then
 * onRoomLogin, then onRoomReady and tryStartPlayback, with RoomStepInController doing the network
 * work and calling back here. Incoming traffic arrives through the RoomListener callbacks, mainly
 * onMicMessage, which first updates member entries, anchor level and seat maps and then picks a
 * chat view by message type. The static currentRoomId and roomFlag, the app-wide keepAlive flag
 * and the member lists are state shared beyond this class, and logoutRoom runs before the room
 * changes or the screen ends.
 */
package com.um.ushow.room;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.youshow.R;
import com.um.h5game.H5GameController;
import com.um.h5game.H5Param;
import com.um.h5game.H5WebView;
import com.um.network.params.UMCommonNetworkParams;
import com.um.ushow.UShowApp;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.newguide.NewGuide;
import com.um.ushow.data.GameInfo;
import com.um.ushow.data.GiftInfo;
import com.um.ushow.data.JsonItem;
import com.um.ushow.data.LevelDescItem;
import com.um.ushow.data.LiveInfo2;
import com.um.ushow.data.LiveOption;
import com.um.ushow.data.MessageList;
import com.um.ushow.data.PropItem;
import com.um.ushow.data.RoomMember;
import com.um.ushow.data.RoomMemberItem;
import com.um.ushow.data.SofaItem;
import com.um.ushow.data.ParkingCarItem;
import com.um.ushow.data.UserInfo;
import com.um.ushow.dialog.GiftNumDialog;
import com.um.ushow.dialog.GprsTipDialog;
import com.um.ushow.dialog.LoadingDialog;
import com.um.ushow.dialog.PromptDialog;
import com.um.ushow.eventreceiver.NetEvent;
import com.um.ushow.packet.RoomGetUserListInfoAckPacket;
import com.um.ushow.packet.RoomNtfUserLoginPacket;
import com.um.ushow.packet.UserMsgRecvPacket;
import com.um.ushow.room.gift.GiftAnchor;
import com.um.ushow.room.gift.GiftSender;
import com.um.ushow.room.gift.effect.GiftEffectManager;
import com.um.ushow.room.treasure.TreasurePopup;
import com.um.ushow.statistics.StatisticsLogger;
import com.um.ushow.tcp.RoomListener;
import com.um.ushow.util.AppUtils;
import com.um.ushow.util.DataCipher;
import com.um.ushow.util.EventLogger;
import com.um.ushow.util.ImageWorker;
import com.um.ushow.util.UiUtils;
import com.um.ushow.views.CountdownView;
import com.um.ushow.views.SpeakerFilpper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class ChatRoomActivity extends BaseActivity  implements View.OnClickListener ,Animation.AnimationListener,
																RoomListener{
	
	
	
	/**
	 * Mirrors liveInfo.pkOpen once room info arrives; onResume compares the two and, when they
	 * differ, copies this value into the room and rebinds the overlay, so a change to this public
	 * static flag made while the screen is hidden takes effect on the next resume.
	 */
	static public boolean roomFlag = false;
	/**
	 * Id of the room on screen; set in onCreate and onNewIntent and reset to 0 by logoutRoom.
	 */
	static public long currentRoomId = 0;
	
	/************启动聊天间***********************/
	static public void launch(Context context, long roomId)
	{
		// The "roomid" extra is the key onCreate and onNewIntent read; no "tabid" is put here, so
		// getTabId returns 0 for rooms opened this way.
		Intent IntentRoom = new Intent(context, ChatRoomActivity.class);
		IntentRoom.putExtra("roomid", roomId);
		context.startActivity(IntentRoom);
	}
	
	H5GameController h5Game;
	protected H5WebView gameWebView;
	TextView gameLoadingText;
	private View gameLoadingView;
	private ImageView loadingCircleView;
	private RelativeLayout gameLayout;
	RoomOverlayController roomController;
	
	private ChatRoomActivity$EventNotify eventNotify;
	
	private SpeakerFilpper speakerFlipper;//滚动文字
	
	TextView chatTypeView;
	/**
	 * Private messages received while the public tab is shown; drawn as the badge text on
	 * chatTypeView and reset when the private tab is opened through toggleChatTab.
	 */
	int unreadCount = 0;
	boolean badgeBlink = false;
	private TextView roomNumView;
	
	private RoomStepInController roomStepIn;
	LiveInfo2 liveInfo;
	private ImageView chatBgView;
	private ImageView sofaAnimView;
	/**
	 * 0 is the public chat tab, 1 the private chat tab; switchTab keeps this value and the visible
	 * chat view in step.
	 */
	int currentTab = 0;
	
	RoomMember hostMember;
	private RoomMember chatTargetMember;
	private RoomMember selectedMember;
	
	private PrivateChatMessageHandler privateChatHandler;
	PublicChatPresenter publicChatPresenter;
	
	/**
	 * Per-user title and VIP records read by normalizeMember; created in stepInRoom and set to
	 * null in logoutRoom, and while null, updateMemberEntry stores nothing and getMemberEntry
	 * finds nothing.
	 */
	private ArrayList memberEntries;
	private CountdownView countdownView;
	private ChatBarPopupWindow chatBarPopup;
	/**
	 * Chat-target choices: index 0 is the host and index 1 the everyone entry with user id 0;
	 * onActivityResult indexes into this list by result code.
	 */
	protected ArrayList allMembers = null;
	/**
	 * Gift-receiver choices, starting with only the host; addChatMember appends to it.
	 */
	protected ArrayList chatMembers = null;
	private int tabId;
	private GiftEffectManager effectManager;
	private GiftAnchor giftAnchor = null;
	
	
	private boolean pendingShow = false;
	private boolean chatPanelShown = false;
	private boolean infoFetched;
	/**
	 * When set, the next onResume only reattaches the controller and restarts playback, then
	 * clears the flag without any user check.
	 */
	private boolean resumeSkipped;
	/**
	 * User id the room was last entered with; 0 means not entered yet, so onResume calls
	 * stepInRoom, and a different id means the account changed and the room is entered again.
	 */
	private long lastUserId;
	/**
	 * True between onPause and onResume; isGiftEffectDisabled reports it and onRoomError holds
	 * back its dialog while it is set.
	 */
	private boolean activityPaused;
	/**
	 * Set once the room's preset game has been handled in onRoomReady, so later logins in the same
	 * room do not reopen it; cleared when the logged-in user changes.
	 */
	public boolean h5Loaded;  //H5是否加载过
	
	/**
	 * Disconnect dialog built in onRoomError; while non-null, onResume re-shows it and skips
	 * everything else.
	 */
	PromptDialog promptDialog;
	
	public boolean isGameOpen()
	{
		// No current game means no game is open; otherwise the game's own type decides.
		if ( h5Game.getCurrentGame() == null )
		{
			return false;
		}
		
		return h5Game.getCurrentGame().isGameType();
	}
	
	public void closeGame()
	{
		// Loading a blank page first replaces the game page in the web view before loading is
		// stopped, the layer hidden and the controller closed.
		gameWebView.loadUrl("about:blank");
		gameWebView.clearView();
		gameWebView.stopLoading();
		gameLayout.setVisibility(View.INVISIBLE);
		h5Game.close();
	}
	
	private void stepInRoom()
	{
		EventLogger.logEvent("ChatRoomActivity","stepInRoom ");
		// Without a network only an OK dialog is shown; no loading dialog, controller or member
		// list is created.
		if(NetEvent.isNetConnected() == false)
		{
			PromptDialog dialog = new PromptDialog(this, getString(R.string.is_no_net), false);
			dialog.setButtonTexts(getString(R.string.ok),"");
			dialog.setLeftListener(new DialogDismissClickListener(this, dialog));
			dialog.show();
			return;
		}
		// The loading dialog stays until onRoomLogin or a failure path dismisses it, and
		// onStateChanged waits for it to be null before starting live video. Back cancels it
		// through DialogCancelListener, but touching outside does not.
		loadingDialog = LoadingDialog.show2(this,getString(R.string.room_loading));
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
		loadingDialog.setOnCancelListener(new DialogCancelListener(this));
		
		// A fresh controller for each entry; fetchRoomInfo answers through onRoomInfoFetched,
		// which calls loginRoom on this same roomStepIn.
		roomStepIn = new RoomStepInController();
		EventLogger.logEvent("ChatRoomActivity","stepInRoom setRoomActivity this " + this);
		roomStepIn.setRoomActivity(this);
		
		roomStepIn.fetchRoomInfo(false);
		// The member list is made only here, so updateMemberEntry ignores members until a room
		// entry has started.
		memberEntries = new ArrayList();
	}
	
	private void resetRoomViews()
	{
		// Used when switching rooms: the old overlay controller is destroyed before
		// initLayoutAndController builds and binds a new one, then both chat logs, the member
		// popup and the member count are cleared so nothing from the old room remains.
		roomController.destroy();
		roomController = null;
		
		initLayoutAndController();
		publicChatPresenter.clearChat();
		privateChatHandler.clearChat();
		
		if (membersPopup != null) {
			membersPopup.reset();
		}
		
		// A count of 0 is shown as 1 by setUserNumber.
		setUserNumber(0);
	}
	
	private void initLayoutAndController()
	{
		// The video area is three quarters of the screen width tall, and the chat-type button is
		// placed right below it with a 10dp right margin.
		findViewById(R.id.video_fragment).getLayoutParams().height = getVideoHeight();
		
		RelativeLayout.LayoutParams chatTypeLayout = (RelativeLayout.LayoutParams)findViewById(R.id.chat_type).getLayoutParams();
		chatTypeLayout.setMargins(0, getVideoHeight(), AppUtils.dpToPx(this, 10.0f), 0);
		findViewById(R.id.chat_type).setLayoutParams(chatTypeLayout);
		
		// A new overlay controller is created and bound to this activity on every call;
		// resetRoomViews destroys the previous one first.
		roomController = new RoomOverlayController();
		roomController.bindActivity(this);
	}
	
	private void initChatPresenters()
	{
		// Both chat handlers must exist before showRoomNotices, onMicMessage, switchTab or
		// setChatVisible run; onCreate calls this right after the layout setup.
		publicChatPresenter = new PublicChatPresenter();
		publicChatPresenter.attachActivity(this);
		privateChatHandler = new PrivateChatMessageHandler();
		privateChatHandler.attachActivity(this);
	
		findViewById(R.id.room_tab_chat).setOnClickListener(this);
		findViewById(R.id.room_tab_gift).setOnClickListener(this);
		findViewById(R.id.room_tab_games).setOnClickListener(this);
		findViewById(R.id.room_tab_members).setOnClickListener(this);
		findViewById(R.id.room_tab_treasure).setOnClickListener(this);
	}
	
	private void onRoomReady()
	{
		// Runs only after a successful login. tryStartPlayback is skipped when roomStepIn is null,
		// as after logoutRoom.
		if ( speakerFlipper !=null )
		{
			speakerFlipper.update(UShowApp.getInstance().getServerTime());
		}
		
		if ( roomStepIn != null )
		{
			tryStartPlayback();
		}
		
		syncOwnerInfo();
		showRoomNotices();
		
		// The room's preset game is handled once per room and account, and only for viewers: a
		// fixed URL goes to the overlay's web view and an H5 URL is opened as a game with reload
		// false.
		roomReady = true;
		if (UShowApp.getInstance().isLiveHost() == false && liveInfo.gameInfo != null  && h5Loaded == false)
		{
			h5Loaded = true;
			if (TextUtils.isEmpty(liveInfo.gameInfo.mFixUrl) == false)
			{
				setRoomMessage(liveInfo.gameInfo.mFixUrl);
			}
			if (TextUtils.isEmpty(liveInfo.gameInfo.mH5Url) == false)
			{
				if ( h5Game != null )
				{
					openGame(liveInfo.gameInfo, false);
				}
			}
		}
	}
	
	
	private void tryStartPlayback()
	{
		// Each early exit reports live state 0 so the overlay shows the room as not live; the
		// prepared check stops a second start when login is repeated.
		if ( !roomStepIn.hasStreams() )
		{
			UiUtils.showToast("当前房间暂无直播", 2000);
			onCountUpdate(0);
			return;
		}
		
		if ( CpuFeatures.isLegacyArm() )
		{
			UiUtils.showToast("您的手机不支持视频播放", 2000);
			onCountUpdate(0);
			return;
		}
		
		if ( roomStepIn.isPrepared() )
		{
			return;
		}
		
		// HD is only looked for when there are at least two options; an option of type 1 with a
		// non-empty URL counts. With a single option hasHD stays false and the default stream
		// plays.
		boolean hasHD = false;
		if ( liveInfo.getOptions().length >= 2 )
		{
			for ( LiveOption op : liveInfo.getOptions() )
			{
				if  ( op.type == 1 && !TextUtils.isEmpty(op.url) )
				{
					hasHD = true;
					break;
				}
			}
		}
		
		// Network types 1 and 2 count as suitable; with a suitable network, an HD option and a
		// voice mode of 1, the first type-1 option is picked and selectOption starts playback
		// itself, so the method returns before the default start.
		int netType = UMCommonNetworkParams.getNetworkType(this);
		boolean onProperNet = (( netType == 2 ) || ( netType == 1 )) ;
	
		int autoFlag = UShowApp.getInstance().getSettings().getVoiceMode();
		if ( onProperNet && hasHD && (autoFlag == 1) )
		{
			LiveOption[] options = liveInfo.getOptions();
			for ( LiveOption op: options )
			{
				if ( op.type == 1 )
				{
					selectOption(op);
					return;
				}
			}
		}
		
		// Default start: the spinner shown here is hidden again when onStateChanged reports state
		// 2, 3 or 4.
		roomStepIn.startPlayback();
		roomController.showLoading(true);
		roomController.scheduleHideControls(true);
	}
	
	private boolean guideShown = false;
	final void showSnatchParkingHint()
	{
		// The chat guide comes first; only when NewGuide.showChatGuide returns false is the
		// parking guide considered, and then only for a muted user in a room whose info allows
		// snatching parking.
		if ( !NewGuide.showChatGuide(this, findViewById(R.id.room_tab_chat), findViewById(R.id.chat_type)) )
		{
			if ( UShowApp.getInstance().getUserInfo().isMuted() && liveInfo.canSnatchParking() )
			{
				NewGuide.showParkingGuide(this, findViewById(R.id.btn_snatchparking));
			}
		}
	}
	
	
	
	
	///////////////////////////////////////////////////////////////////////////////
	private void initRoomMembers()
	{
		// Built before room info exists, so the host's name is the iconUrl field when present or
		// else the id as text; syncOwnerInfo overwrites these once room info arrives.
		allMembers = new ArrayList();
		chatMembers = new ArrayList();
		
		hostMember = new RoomMember();
		if ( liveInfo.iconUrl != null && liveInfo.iconUrl.length() > 0 )
		{
			hostMember.mNickName = liveInfo.iconUrl;
		}
		else
		{
			hostMember.mNickName = liveInfo.hostId + "";
		}
		hostMember.mUserId = liveInfo.hostId;
		hostMember.mUserType = 1;
		allMembers.add(hostMember);
		chatMembers.add(hostMember);
		
		selectedMember = hostMember;
		chatTargetMember = hostMember;
		
		// The everyone entry has user id 0; sendMessage refuses private messages to it, and
		// onActivityResult leaves the private tab when it is picked there.
		RoomMember allMember = new RoomMember();
		allMember.mNickName =getString(R.string.allmember);
		allMember.mUserId = 0;
		allMembers.add(allMember);
	}
	/////////////////////////////////////////////////////////////////////////////////

	private void logoutRoom()
	{
		// Statistics logout and controller restart only happen when a room was entered; the field
		// resets always run, so a second call, as from onPause and then onDestroy, only clears
		// fields.
		if ( roomStepIn != null )
		{
			UShowApp.getInstance().getStatistics().logoutRoom();
			EventLogger.logEvent("ChatRoomActivity","logoutRoom");
			roomStepIn.restart();
		}
		roomStepIn = null;
		currentRoomId = 0;
		memberEntries = null;
	}
	
	
	private void toggleChatTab()
	{
		// Going to private clears the unread count because those messages are now in view; the
		// button then shows the icon for going back, with no badge text.
		if ( currentTab == 0 ) {
			switchTab(1);
			unreadCount = 0;
			chatTypeView.setBackgroundResource(R.drawable.goto_public_chat);
			chatTypeView.setText("");
		
		} else  {
			switchTab(0);
			chatTypeView.setBackgroundResource(R.drawable.goto_private_chat);
			chatTypeView.setText("");
		}
	}
	
	
	private Timer refreshTimer = null;
	
	private void startRefreshTimer()
	{
		// Any earlier timer is cancelled first so only one runs; HeartbeatTask first fires after
		// 2000 ms and then every 2500 ms on the timer's own thread until stopRefreshTimer in
		// onDestroy.
		if ( refreshTimer != null )
			stopRefreshTimer();

		refreshTimer = new Timer();
	    refreshTimer .schedule(new HeartbeatTask(this), 2000,2500); 
	}
	
	private void stopRefreshTimer()
	{
		if ( refreshTimer != null ) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
	}

	public void showGameLayer(GameInfo info)
	{
		// Only makes the layer visible; applyGameLayout, called from showGame, has already sized
		// it and left it invisible.
		if ( info != null )
		{
			gameLayout.setVisibility( View.VISIBLE );
		}
	}
	
	public void openGame(GameInfo info, boolean reload)
	{
		// A null info or missing H5 URL only shows an error toast. reload is stored as
		// mIsFromGameList, which showGame and addWelcomeMessage read to decide on the loading
		// overlay and the title line.
		if ( info  == null || info.mH5Url == null )
		{
			UiUtils.showToast("游戏参数错误", 1000);
			return;
		}
		
		info.mIsFromGameList = reload;
		h5Game.loadGame(info);
	}
	
	public void selectGift(GiftInfo info)
	{
		if ( chatBarPopup.getChatBar() != null )
			chatBarPopup.getChatBar().showGift(info);
	}
	
	@Override
	public void onMemberJoin(RoomMember newMember)	//用户入场
	{
		// The entry record is updated first, then the member popup if it has ever been opened.
		updateMemberEntry(newMember);
		if ( membersPopup != null ) {
			membersPopup.updateMember(newMember);
		}
	}
	
	@Override
	public void onMemberLeave(RoomMember exitMember)//exitMember 退出用户
	{
		logoutRoom();
		
		UserInfo myinfo = UShowApp.getInstance().getUserInfo();
		if ( myinfo == null || exitMember == null )
			return;
		
		boolean needUpdate = true;
		String tipString = "";
		String buttonText = "";
		// Three cases: the leaving member is the host or has user type 1, giving a plain notice;
		// the current user has VIP type 1 or 2, also plain; otherwise the dialog gets a second
		// button handled by ProfileDialogClickListener with the leaving member and the current
		// user.
		if ( hostMember.mUserId == exitMember.mUserId  || 1 == exitMember.mUserType)
		{
			tipString = String.format(getString(R.string.kickoff_byadmin), exitMember.mNickName);
			buttonText = getString(R.string.ok);
			needUpdate = false;
		}
		else if ( 1 == myinfo.getVipType() || 2 == myinfo.getVipType() )
		{
			tipString = String.format(getString(R.string.kickoff_torich), exitMember.mNickName);
			buttonText = getString(R.string.ok);
			needUpdate = false;
		}
		else
		{
			tipString = String.format(getString(R.string.kickoff_tovip), exitMember.mNickName);
			buttonText = getString(R.string.updatetovip);
		}
		
		PromptDialog dialog = new PromptDialog(this, tipString, needUpdate);
		dialog.setButtonTexts(getString(R.string.ok), buttonText);
		dialog.setLeftListener(new ConfirmDialogClickListener(this, dialog));
		if ( needUpdate == true )
		{
			dialog.setRightListener(new ProfileDialogClickListener(this,dialog, exitMember, myinfo));
		}
		dialog.show();
	}

	public void normalizeMember(RoomMember outMember)
	{
		if ( outMember == null ) return;
	
		if (getCurrentLiveInfo().getPlayTime() == outMember.mUserId ) {
			outMember.mTitleId = 1;
		} else {
			// Otherwise a title of 1 stored in the member entries is copied over; any other stored
			// title leaves the member unchanged.
			RoomUserEntry memberEntry = getMemberEntry(outMember.mUserId);
			
			if ( memberEntry != null &&  memberEntry.titleId == 1 )
			{
				outMember.mTitleId = 1;
			}
		}
		
		
		// The current user's own VIP type is used when positive; for anyone else the stored
		// entry's VIP id and type are copied only when the id is positive, so a member with no
		// known VIP keeps its own values.
		UserInfo thisuser  = UShowApp.getInstance().getUserInfo();
		if ( thisuser.getUserId() == outMember.mUserId && thisuser.getVipType() > 0)
		{
			outMember.mVipId = thisuser.getVipType();
		}
		else
		{
			RoomUserEntry memberEntry = getMemberEntry(outMember.mUserId);
			if ( memberEntry!= null && memberEntry.vipId > 0)
			{
				outMember.mVipId = memberEntry.vipId;
				outMember.vipType = memberEntry.vipType;
			}
		}
	}
	
	
	//////////////////////////////////////////////////////////////////
	
	public void setRoomMessage(String roomMessage)
	{
		roomController.loadWebUrl(roomMessage);
	}
	
	Handler unreadBadgeHandler = new UnreadBadgeHandler(this);
	
	public void incrementUnread()
	{
		// Counts only while the private tab is hidden; three private messages arriving on the
		// public tab show "3" on the badge.
		if ( currentTab != 1 )
		{
			unreadCount++;
			chatTypeView.setBackgroundResource(R.drawable.unreadmsg_bg);
			chatTypeView.setText(unreadCount + "");
		}
	}
	
	
	private void updateMembersFromPacket(UserMsgRecvPacket chatMsg)
	{
		if ( chatMsg == null || chatMsg.getRoomMsg() == null )
			return;

		int count = chatMsg.getRoomMsg().messages.size();
		for ( int i = 0; i < count; i++ )
		{
			JsonItem item = (JsonItem) chatMsg.getRoomMsg().messages.get(i);
			if  (  item instanceof RoomMemberItem  )
			{
				RoomMemberItem memberItem = (RoomMemberItem)item;

				// For the host, the nickname is replaced by liveInfo.iconUrl before the entry is
				// stored, matching how syncOwnerInfo names the host.
				if (memberItem.member.mUserId ==liveInfo.hostId) {
					memberItem.member.mNickName =liveInfo.iconUrl;
				}
				
				updateMemberEntry(memberItem.member);
			}
		}
	}
	
	
	
	@Override
	public void onBackPressed() {
		// Two presses within 2000 ms exit: presses at t=0 and t=1500 exit, while t=0 and t=2500
		// show the hint again and restart the window. lastBackPressTime starts at 0, so the first
		// press only shows the hint.
		long currentTime = System.currentTimeMillis();
		if ( currentTime - lastBackPressTime < 2000)
		{
			exitRoom();
		}
		else
		{
			UiUtils.showToast(getString(R.string.again_one_clickroom),2000);
			lastBackPressTime = currentTime;
		}
	}
	
	private long lastBackPressTime;

	final void noopHook()
	{
		
	}

	@Override
	public void onClick(View view)
	{
		if(view.getId() == R.id.chat_type)
		{
			toggleChatTab();
		}
		else if ( view.getId() == R.id.id_speaker)
		{
			// Visitors get a login prompt; only a logged-in user opens the broadcast screen with
			// the current notice and this room's id.
			boolean isnotLogin = UiUtils.notifyIfNotLogin(this, R.string.visitor_dialog_tip1, 0);
			
			if ( isnotLogin == false )
			{
				//发送全服广播加上房间，跳转房间直播
				SendFullBroadcastActivity.start(ChatRoomActivity.this, speakerFlipper.getCurrentNotice(), liveInfo.roomId);
			}
		}
		else if ( view.getId() == R.id.room_tab_chat )
		{
			StatisticsLogger.logEvent96(1);
			setChatVisible(true);
		}
		else if ( view.getId() == R.id.room_tab_gift )
		{
			StatisticsLogger.logEvent96(2);
			chatBarPopup.getChatBar().showGiftWindow();
		}
		else if ( view.getId() == R.id.room_tab_games)
		{
			StatisticsLogger.logEvent96(3);
			showGamePopup();
		}
		else if ( view.getId() == R.id.room_tab_members )
		{
			StatisticsLogger.logEvent96(3);
			// Popups are created on first use and reused; a tap while one is already showing does
			// nothing.
			if ( membersPopup == null )
			{
				membersPopup = new RoomMembersPopup(this);
			}
			if ( !membersPopup.isShowing() )
			{
				membersPopup.showAtLocation((View) findViewById(R.id.id_chat_rootview), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		}
		else if ( view.getId() == R.id.room_tab_treasure )
		{
			StatisticsLogger.logEvent96(4);
			if ( treasurePopup == null )
			{
				treasurePopup = new TreasurePopup(this);
			}
			if ( !treasurePopup.isShowing() )
			{
				treasurePopup.showAtLocation((View) findViewById(R.id.id_chat_rootview), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		}
		
	}

	//H5游戏
	public void setGameLoading(boolean b)
	{
		if ( b )
		{
			// The progress text starts at 0% each time the overlay is shown, and the circle spins
			// with the dialog loading animation.
			gameLoadingView.setVisibility(View.VISIBLE);
			String gameLoadingString = String.format(getString(R.string.game_loading_text), "0%");
			gameLoadingText.setText(gameLoadingString);
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.dialog_loading);
			loadingCircleView.startAnimation(anim);
		}
		else
		{
			gameLoadingView.clearAnimation();
			gameLoadingView.setVisibility(View.GONE);
		}
	}
	
	public GiftAnchor getGiftAnchor()
	{
		// Computed once and cached: x is half the screen width, y half of 240dp, so a 1080-px-wide
		// screen gives x = 540 and y = 120dp in pixels; later size changes do not move it.
		if ( giftAnchor == null )
		{
			WindowManager wm = getWindowManager();
			float posX = wm.getDefaultDisplay().getWidth() / 2.0f;
			float posY = AppUtils.dpToPx(this, 240.0f) / 2.0f;
			giftAnchor = new GiftAnchor(posX, posY, 0.0f);
		}
		return giftAnchor;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chatroom);
		
		// Cleared at creation so the pk check in onResume starts from false until
		// onRoomInfoFetched copies the room's value.
		roomFlag = false;
		
		gameWebView  = (H5WebView) findViewById(R.id.id_gameswebview);
		gameLoadingView = findViewById(R.id.id_game_loading);
		gameLoadingText = (TextView) findViewById(R.id.id_loading_progress);
		loadingCircleView = (ImageView) findViewById(R.id.loading_circle_iv);
		gameLayout = (RelativeLayout) findViewById(R.id.id_game_lay);
		countdownView = new CountdownView(this, 60);
		speakerFlipper = (SpeakerFilpper)findViewById(R.id.speaker_content);
		
		chatTypeView = (TextView)findViewById(R.id.chat_type);
		chatTypeView.setOnClickListener(this);
		roomNumView = (TextView)findViewById(R.id.id_roomnum);
		chatBgView = (ImageView) findViewById(R.id.id_chatroom_bg);
		
		// The room id is also used as hostId until onRoomInfoFetched replaces liveInfo; it is 0
		// when the extra is missing.
		long roomId = getIntent().getLongExtra("roomid", 0);
	
		tabId = getIntent().getIntExtra("tabid", 0);
		
		liveInfo = new LiveInfo2();
		liveInfo.roomId = roomId;
		liveInfo.hostId = roomId;
		
		currentRoomId = roomId;
		// Order matters: the member lists read liveInfo, the controller binds to views already
		// laid out, and the chat presenters come last.
		initRoomMembers();//初始化 房间成员
		initLayoutAndController();
		initChatPresenters();//初始化 公屏 和 私聊
		
		getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.chatbg_Color));
		
		// The shared image cache is emptied each time a room screen is created.
		ImageWorker.getInstance().clearCache();
		RelativeLayout rlEffectContainer = (RelativeLayout) findViewById(R.id.layout_effect);
		effectManager = new GiftEffectManager(this, rlEffectContainer);
		
		//H5游戏
		h5Game = new H5GameController(this);
		
		gameWebView.setWebChromeClient(new GameProgressClient(this));
		gameWebView.setListener(new H5GameCallback(this));

		// Receivers registered here are unregistered in onDestroy; eventNotify listens for member
		// clicks, screen off, closing system dialogs and gift submits, and dismissReceiver for
		// phone state.
		eventNotify = new ChatRoomActivity$EventNotify(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("roommember_click_event");
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		filter.addAction("GIFT_SUBMIT_EVENT");
		registerReceiver(eventNotify, filter);

		registerReceiver(dismissReceiver, new IntentFilter("android.intent.action.PHONE_STATE"));
		 
		sofaAnimView = (ImageView) findViewById(R.id.sofa_anim_view);
		infoFetched = false;
		
		// The chat bar popup must exist before setChatBarEnabled; passing false starts with the
		// private check off.
		chatBarPopup = new ChatBarPopupWindow(this);
		setChatBarEnabled(false);
		startRefreshTimer();
	}
	
	DismissReceiver dismissReceiver = new DismissReceiver(this);

	@Override
	protected void onDestroy() {
		
		// logoutRoom runs first so the room is left before the receivers, timer, chat handlers and
		// views are torn down; the gift sender singleton is reset because it lives past this
		// activity.
		logoutRoom();
		unregisterReceiver(dismissReceiver);
		unregisterReceiver(eventNotify);
		
		chatBarPopup.getChatBar().destroyGiftWindow();
		
		countdownView.stop();
		stopRefreshTimer();
		GiftSender.getInstance().reset();
		
		UShowApp.getInstance().getRoomManager().cancelPendingRequests();
		
		publicChatPresenter.destroy();
		privateChatHandler.destroy();
		
		roomController.destroy();
	
		if (effectManager != null) {
			effectManager.release();
			effectManager = null;
		}
		
		if ( h5Game != null )
		{
			h5Game.release();
			h5Game = null;
		}
		if ( gameWebView != null )
		{
			gameWebView.destroy();
			gameWebView = null;
		}
		
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		long roomid = intent.getLongExtra("roomid", 0);
		tabId = intent.getIntExtra("tabid", 0);
		EventLogger.logEvent("ChatRoomActivity","onNewIntent" + roomid + "roomInfo " + liveInfo.roomId);
		// Only a positive id that differs from the current room switches rooms; the same room or a
		// missing id keeps everything. Clearing lastUserId makes the next onResume call stepInRoom
		// for the new room, and clearing infoFetched lets its notices show again.
		if (roomid > 0 && roomid != liveInfo.roomId)
		{
			liveInfo = new LiveInfo2();
			liveInfo.roomId = roomid;
			liveInfo.hostId = roomid;
			
			currentRoomId = roomid;
			UShowApp.getInstance().getStatistics().logoutRoom();
			
			if ( roomStepIn != null )
			{
				roomStepIn.restart();
			}
			lastUserId = 0;
			infoFetched = false;
			unreadCount = 0;
			
			resetRoomViews();
		}
	}

	@Override
	protected void onPause() {
		// A finishing activity leaves the room here, before onDestroy; a plain pause keeps the
		// room and only marks activityPaused.
		if ( isFinishing() )
		{
			logoutRoom();
		}
		activityPaused = true;
		super.onPause();
	}
	

	@Override
	public void onResume() {
		super.onResume();
		activityPaused = false;
		
		// A pending disconnect dialog takes over the resume: it is shown again and nothing else
		// runs until afterDialogClosed clears it.
		if (promptDialog != null) {
			promptDialog.show();
			return;
		}
		
		// When the static flag no longer matches the room's pkOpen, the room takes the flag's
		// value and the overlay rebinds to show it.
		boolean needRefresh = (roomFlag != liveInfo.pkOpen);
		if ( needRefresh )
		{
			liveInfo.pkOpen = roomFlag;
			roomController.bindRoom(liveInfo);
		}
		
		// Only reattaches the controller and restarts streams that exist; the user check below is
		// skipped for this one resume.
		if (resumeSkipped)
		{
			if ( roomStepIn != null )
			{
				roomStepIn.setRoomActivity(this);
		        if ( roomStepIn.hasStreams() )
		        	roomStepIn.startPlayback();
			}
		    resumeSkipped = false;
		    return;
		}
		long curUserId = UShowApp.getInstance().getUserInfo().getUserId();
		EventLogger.logEvent("ChatRoomActivity","onResume userId " + curUserId + "curUserId " + lastUserId);
		// Three cases: a paused room resumes playback; a first resume enters the room; a resume
		// with a different logged-in user restarts the session, releases statistics and enters
		// again. The same user with no pause does nothing.
		if ( roomPaused ) {
			setPaused(false);
		} else {
			if ( lastUserId == 0 ) {
				lastUserId = curUserId;
				stepInRoom();
			} else if ( lastUserId != curUserId ) {
				h5Loaded = false;
				lastUserId = curUserId;
				if ( roomStepIn != null )
					roomStepIn.restart();
				UShowApp.getInstance().getStatistics().release();
				stepInRoom();
			}
		}
	}

	
	@Override
	protected void onStop() {
		super.onStop();
	}
	public RoomMember getSelectedMember()
    {
        return selectedMember;
    }
	
	public ArrayList getChatMembers()
    {
        return chatMembers;
    }
	
	public RoomMember getSelectedChatMember()
    {
        return chatTargetMember;
    }

	boolean loginPending = false;
	
	private boolean roomReady = false;
	
	public long getRoomId()
	{
		return liveInfo.roomId;
	}
	
	public void showSetAccountNotice()
	{
		if ( privateChatHandler != null )
		{
			// Adds a clickable line to private chat with the current user's nickname filled into
			// the notice text and a link label.
			privateChatHandler.addLinkMessage(String.format(getString(R.string.setaccountnotice), UShowApp.getInstance().getUserInfo().getNickname()),
					"http://setaccount.com", getString(R.string.clicktoset));
		}
	}
	
	public RoomMember getOwnerMember()
	{
		return hostMember;
	}
	
	public void showRoomNotices()
	{
		// Runs once per room, since infoFetched is cleared only in onCreate and onNewIntent. A
		// subtitle becomes a type-15 private line of host, current user and subtitle and bumps the
		// unread badge; a title becomes a type-14 public line.
		if ( !infoFetched && liveInfo != null )
		{
			infoFetched = true;
			
			if ( liveInfo.subtitle!= null && liveInfo.subtitle.length() > 0 )
			{
				UserMsgRecvPacket accountLog = new UserMsgRecvPacket();
				accountLog.setMsgType(15);
				MessageList accountLog_List = new MessageList();
				
				accountLog_List.addMember(hostMember);
				accountLog_List.addText("对");
			
				RoomMember accountUserMember = new RoomMember();
				accountUserMember.mNickName = UShowApp.getInstance().getUserInfo().getNickname();
				accountUserMember.mUserId = UShowApp.getInstance().getUserInfo().getUserId();
				accountUserMember.mVipId = UShowApp.getInstance().getUserInfo().getVipType();
				accountUserMember.vipType = UShowApp.getInstance().getUserInfo().isLifetimeVip() ? 1 : 0;
				accountLog_List.addMember(accountUserMember);

				accountLog_List.addText("说：");
				accountLog_List.addText(liveInfo.subtitle);
				accountLog.setRoomMsg(accountLog_List);
				
				privateChatHandler.onMessage(accountLog);
				incrementUnread();
			}
			
			if ( liveInfo.title != null && liveInfo.title.length() > 0 )
			{
				UserMsgRecvPacket serverLog = new UserMsgRecvPacket();
				serverLog.setMsgType(14);
				MessageList serverLogString = new MessageList();
				serverLogString.addText(liveInfo.title);
				serverLog.setRoomMsg(serverLogString);
				
				publicChatPresenter.onMessage(serverLog);
			}
		}
	}
	
	public void resumeOverlay()
	{
		roomController.resumeOverlay();
	}
	
	public void pauseOverlay()
	{
		roomController.pauseOverlay();
	}
	
	public void openAnchorFamily()
	{
		// A level of 0 shows a toast instead; any other level logs the event and opens the app
		// screen with mode 0.
		if ( liveInfo.getLevel() != 0 )
		{
			StatisticsLogger.logFamilyEvent(4);
			UiUtils.launchYouShow(this, 0, null);
		}
		else
		{
			UiUtils.showToast("TA还未加入家族", 1000);
		}
	}

	public RoomUserEntry getMemberEntry(long userId)
	{
		// Linear search by user id; returns null while memberEntries is null or when the id has no
		// entry.
		if ( memberEntries != null )
		{
			for (int i = 0 ; i < memberEntries.size(); i++ )
			{
				RoomUserEntry user = (RoomUserEntry) memberEntries.get(i);
				if ( user != null && user.userId == userId )
				{
					return user;
				}
			}
		}
		return null;
	}

	public int extractCount(UserMsgRecvPacket serverPacket )
	{
		// Only the first LevelDescItem counts: its level is returned when its itemType is 1, else
		// 0. Items [member, level(type 1, 30)] give 30, while [level(type 2, 5), level(type 1,
		// 30)] give 0. The packet must carry a room message.
		List list = serverPacket.getRoomMsg().messages;
		int length = list.size();
		
		LevelDescItem item = null;
		
		for (int i = 0; i < length; i++) {
			if (!LevelDescItem.class.isInstance(list.get(i)))
				continue;
			item = (LevelDescItem) list.get(i);
			break;
		}
		
		if ( item !=null && item.itemType == 1) {
			return item.level;
		}
		else {
			return 0;
		}
    }

	public void setUserNumber(int userCount)
	{
		// Zero is shown as 1, so a count of 0 reads "1人"; the members tab background is reset on
		// every update.
		if ( userCount == 0 ) userCount = 1;
		findViewById(R.id.room_tab_members).setBackgroundResource(R.drawable.tab_members1_selector);
		roomNumView.setText(String.valueOf(userCount) + "人");
		EventLogger.logEvent("ChatRoomActivity","setUserNumber count = " + userCount);
	}
	
	
	public void onRoomInfoFetched(int error, LiveInfo2 info )
	{	
		// On success the fetched info replaces the initial one, the static flag copies pkOpen, and
		// login starts, answering through onRoomLogin. Any error closes the loading dialog, shows
		// a toast and leaves the room.
		if ( error == 0 )
		{
			liveInfo = info;
			roomController.bindRoom(liveInfo);
			roomFlag = liveInfo.pkOpen;
			roomStepIn.loginRoom();
		}
		else
		{
			if ( loadingDialog != null )
				loadingDialog.dismiss();
			loadingDialog = null;
			
			UiUtils.showToast(getString(R.string.fetchroominfofailed), 2000);
			exitRoom();
		}
	}
	
	public boolean canPlayVideo(Context context) {
	    // Decides whether onStateChanged shows the data tip: never on network type 3, never when
	    // an option of type 1 is selected in mode 1, and otherwise the user's tip setting.
	    if (UMCommonNetworkParams.getNetworkType(context) == 3) {
	        return false ;
	    }
	    
	    if ( getLiveInfo().getMode() == 1 
	    	 && liveInfo.selectedOption != null && liveInfo.selectedOption.type == 1 )
	    		return false;

	    return UShowApp.getInstance().getSettings().isGprsTipEnabled();
	}


	@Override
	public void onRoomLogin(int errorCode, String errorDesc)
	{
		EventLogger.logEvent("ChatRoomActivity","onRoomLogin retCode = " + errorCode);
		if ( liveInfo == null ) return;
		
		// The controller hears the login result first; the loading dialog is closed either way. On
		// failure the server text, or a default message when empty, is shown with
		// RetryDialogClickListener on its button.
		if ( roomStepIn != null )
		{
			roomStepIn.onRoomLogin(errorCode, errorDesc);
		}
		
		if ( loadingDialog != null )
			loadingDialog.dismiss();
		loadingDialog = null;
		
		if ( errorCode == 0 )
		{
			onRoomReady();
			UShowApp.getInstance().getStatistics().sendRoomCommand(0, 0, 0);
		}
		else
		{
			String tipString = TextUtils.isEmpty(errorDesc)?getString(R.string.fetchroominfofailed): errorDesc ;	
			PromptDialog dialog = new PromptDialog(this, tipString, false);
			dialog.setButtonTexts(getString(R.string.ok),"");
			dialog.setLeftListener(new RetryDialogClickListener(this, dialog));
			dialog.show();
		}
	}
	
	public int getTabId()
	{
		return tabId;
	}

	private boolean roomPaused = false ;
	public void setPaused(boolean paused)
	{
		// Pausing stops playback; resuming reattaches and restarts only if the room has streams.
		// roomPaused records the state either way, and onResume uses it to resume.
		if ( paused )
		{
			if ( roomStepIn != null )
			{
				roomStepIn.stopPlayback();
			}
		}
		else
		{
			if ( roomStepIn != null )
			{
				roomStepIn.setRoomActivity(this);
				if ( roomStepIn.hasStreams() )
					roomStepIn.startPlayback();
			}
		}
		
		roomPaused = paused;
	}
	
	public void onStateChanged(int newState)
	{
		// State 1 starts live video once the loading dialog is gone. States 3 and 4 are the
		// failure path: live state 0 and the spinner hidden. State 2 means playing; other values
		// do nothing.
		if ( newState == 1 ) {
			if ( null == loadingDialog )
				roomStepIn.startLiveVideo();
		} else if ( newState != 3 && newState != 4 ) {
			if ( newState == 2 ) {
				if ( getLiveInfo().getMode() == 1 )
				{
					if ( liveInfo.selectedOption != null && liveInfo.selectedOption.type == 1) {
						roomController.updateLiveState(2);
						roomController.updateSwitchButton(true);
					} else {
						roomController.updateLiveState(1);
					}
				} else {
					roomController.updateLiveState(1);
				}
				
				roomController.showLoading(false);
				roomController.scheduleHideControls(false);
				
				// The tip is shown at most once per activity through guideShown; when it is not
				// shown, the chat or parking guide is offered instead.
				if (canPlayVideo(this) && !guideShown)
				{
					guideShown = true;
					GprsTipDialog gprsTipDialog = new GprsTipDialog(this);
					gprsTipDialog.setOkListener(new ChargeClickListener(this, gprsTipDialog));
					gprsTipDialog.setOnDismissListener(new ActivityDismissListener(this));
					gprsTipDialog.show();
				}
				else
				{
					showSnatchParkingHint();
				}
			}
		} else {
			if ( loadingDialog == null && CpuFeatures.isLegacyArm() )
			{
				UiUtils.showToast("您的手机不支持视频播放", 2000);
			}
			onCountUpdate(0);
			
			roomController.showLoading(false);
			roomController.scheduleHideControls(false);
		}
	}
	
	void switchTab(int newTab)
	{
		// Asking for the current tab does nothing, so the fade never replays. The private tab dims
		// the chat background from 1.0 to 0.1 alpha over 800 ms and the public tab brings it back;
		// setFillAfter keeps the end alpha.
		if ( currentTab == newTab )
			return;
		
		currentTab = newTab;
		
		if ( currentTab == 0 ) {
			publicChatPresenter.fadeView(true);
			privateChatHandler.fadeView(false);
			chatBarPopup.getChatBar().setPrivateChecked(false);
			
			AlphaAnimation aa1 = new AlphaAnimation(0.1f, 1.0f);
			aa1.setDuration(800);
			aa1.setFillAfter(true);
			chatBgView.startAnimation(aa1);
			
		} else if ( 1 == currentTab )  {
			privateChatHandler.fadeView(true);
			publicChatPresenter.fadeView(false);
			chatBarPopup.getChatBar().setPrivateChecked(true);
			
			AlphaAnimation aa1 = new AlphaAnimation(1.0f, 0.1f);
			aa1.setDuration(800);
			aa1.setFillAfter(true);
			chatBgView.startAnimation(aa1);
			
		}
	}
	
	public void setPrivateTab(boolean priv)
	{
		
		// Only acts when the requested mode differs from the current tab; leaving private here
		// clears the unread count.
		if ( priv && currentTab == 0 ) {
			switchTab(1);
			chatTypeView.setBackgroundResource(R.drawable.goto_public_chat);
			chatTypeView.setText("");
		} else if ( !priv && 1 == currentTab ) {
			switchTab(0);
			unreadCount = 0;
			chatTypeView.setBackgroundResource(R.drawable.goto_private_chat);
			chatTypeView.setText("");
		}
	}
	
	public int getChatBarMode()
	{
		// 1 when the chat bar's private check is on, else 0.
		return chatBarPopup.getChatBar().isPrivateChecked() ? 1 : 0;
	}

	public void openRoomDetail(int type)
	{
		UiUtils.launchYouShow(this, 1, String.valueOf(liveInfo.roomId));
	}
	
	public void openRoomInfo(int type)
	{
		UiUtils.launchYouShow(this, 1, String.valueOf(liveInfo.roomId));
	}

    public void openGiftWindow()
	{
		chatBarPopup.getChatBar().showGiftWindow();
	}
	
	public int[] getScreenSize()
	{
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}
	
	public int getVideoHeight()
	{
		int[] screenSize = getScreenSize();
		// Width times 3/4, truncated: a 1080-px-wide screen gives 810.
		return (int)((float)screenSize[0]/4.0f*3);
	}
	
	public void showGame(GameInfo gameItem)
	{
		// For game-type items the host never sees the game, and viewers have running gift effects
		// reset first.
		if ( gameItem.isGameType() ) {
			if(UShowApp.getInstance().isLiveHost() )
				return;
			else if(effectManager != null)
				effectManager.reset();
		}
		
		applyGameLayout(gameItem);
		// The loading overlay only appears for games picked from the list that this device has not
		// marked visited; onGameReady marks them.
		if ( gameItem.mIsFromGameList && gameItem.isGameType() )
		{
			if ( !hasVisitedGame(gameItem) )
			{
				setGameLoading(true);
			}
		}
		gameWebView.loadUrl(gameItem.mH5Url);
	}
	
	private boolean hasVisitedGame(GameInfo gameItem)
	{
		if ( gameItem != null && !TextUtils.isEmpty(gameItem.mH5Url))
		{
			SharedPreferences sp = getSharedPreferences("gamelist", MODE_PRIVATE);
			// Visited flags live in the "gamelist" preferences keyed by the URL's hashCode as
			// text; an unknown URL reads as false.
			return sp.getBoolean(gameItem.mH5Url.hashCode() + "", false);
		}
		return false;
	}
	
	/** H5游戏加载完成：显示游戏层并记住已玩过 */
	void onGameReady(GameInfo gameItem)
	{
		showGameLayer(gameItem);
		markGameVisited(gameItem);
	}

	/** 从游戏列表进入的游戏，公屏提示游戏名 */
	void addWelcomeMessage(GameInfo gameItem)
	{
		if ( gameItem != null && gameItem.mIsFromGameList && !TextUtils.isEmpty(gameItem.mTitle) )
		{
			publicChatPresenter.addLinkMessage(gameItem.mTitle, null, null);
		}
	}

	private void markGameVisited(GameInfo gameItem)
	{
		if ( gameItem != null && !TextUtils.isEmpty(gameItem.mH5Url) )
		{
			SharedPreferences sp = getSharedPreferences("gamelist", MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean(gameItem.mH5Url.hashCode()+ "",  true);
			// commit writes before returning, so a quick reopen of the same game already sees the
			// flag.
			editor.commit();
		}
	}
	
	public void applyGameLayout(GameInfo gameItem)
	{
		if ( gameItem != null )
		{
			gameLayout.setVisibility(View.INVISIBLE);
			
			WindowManager wm = getWindowManager();
			int height = wm.getDefaultDisplay().getHeight();
			int width = wm.getDefaultDisplay().getWidth();
			
			// Width is the screen width; height keeps the game's aspect ratio capped at the screen
			// height, or fills the screen when either size is 0. A 640x960 game on a 1080x1920
			// screen gets 1080*960/640 = 1620, which is below 1920.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
			params.width = width;
			if ( gameItem.mWidth == 0 || gameItem.mHeight  == 0)
			{
				params.height = height;
			}
			else
			{
				params.height = Math.min(height, ( params.width  * gameItem.mHeight/ gameItem.mWidth));
			}
			
			// Alignment 0 centres, 1 pins to the top, 2 to the bottom; any other value adds no
			// rule.
			if ( gameItem.mAlign == 0 ) //剧中
			{
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
			}
			else if ( 1 == gameItem.mAlign )
			{
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP); //顶部
			}
			else if  ( 2 == gameItem.mAlign )
			{
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			}
			
			gameWebView.setLayoutParams(params);
			
			// Real games get a dark translucent backdrop and take focus and clicks; other items
			// get a transparent, non-clickable backdrop.
			if ( gameItem.mType == GameInfo.TYPE_GAME )
			{
				gameLayout.setFocusable(true);
				gameLayout.setClickable(true);
				gameLayout.setBackgroundColor(Color.parseColor("#a8000000"));
			}
			else
			{
				gameLayout.setFocusable(false);
				gameLayout.setClickable(false);
				gameLayout.setBackgroundColor(Color.parseColor("#00000000"));
			}
			
			gameLayout.requestLayout();
		}
	}
	
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is taken by the first open item of face grid, chat panel, game layer or loading;
		// only when none is open does normal back handling, and so the double-press exit, run.
		if ( event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN )
		{
			if (chatBarPopup.getChatBar().isFaceGridVisible()) {
				chatBarPopup.getChatBar().setFaceGridVisible(View.GONE);
			}else if ( chatPanelShown ) {
				
				setChatVisible(false);
				
			} else if ( gameLayout.getVisibility() == View.VISIBLE  || gameLoadingView.getVisibility() == View.VISIBLE ) {
				
				closeGame();
			} else {
				return super.dispatchKeyEvent(event);
			}
			return true;
		}
		
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:{
				// A press above the visible chat bar closes the face grid; the event is still
				// passed on to the views.
				int y = (int)ev.getY();
				if(chatBarPopup.getChatBar().isFaceGridVisible() && y < chatBarPopup.getChatBar().getVisibleRect().top){
					chatBarPopup.getChatBar().setFaceGridVisible(View.GONE);
				}
				break;
			}
			default:
				break;
		}
		
		return super.dispatchTouchEvent(ev);
	}
	
	
	public void setChatVisible(boolean visible)
	{
		// Showing the bar puts both chat views in compact mode and adds an empty line to the
		// visible one; hiding also hides the keyboard, while compact mode is undone by
		// hideChatPanels.
		if ( visible )
		{
			chatBarPopup.showAtLocation((View) findViewById(R.id.id_chat_rootview), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			publicChatPresenter.setCompactMode(true);
			privateChatHandler.setCompactMode(true);
			
			if ( currentTab == 0 )
				publicChatPresenter.addEmptyLine();
			else
				privateChatHandler.addEmptyLine();
		}
		else
		{
			chatBarPopup.dismiss();
			chatBarPopup.hideKeyboard();
		}
	}
	
	public boolean sendMessage(RoomMember fromMember, RoomMember toMember, String input)
	{
		// Both members get title and VIP values from the entries before sending.
		normalizeMember(fromMember);
		normalizeMember(toMember);
		
		if ( chatBarPopup.getChatBar().isPrivateChecked()  )
		{
			if ( privateChatHandler != null )
			{
				// In private mode a target with id 0, the everyone entry, is refused with a toast
				// and false; every other path returns true.
				if (toMember != null && 0 == toMember.mUserId ) {
					AppUtils.showToast(this, "请选择私聊对象", 1200);
					return false;
				} else {
					privateChatHandler.sendChatMessage(fromMember, toMember, input);	
				}
				
				UShowApp.getInstance().getStatistics().sendSystemMessage(toMember.mUserId, input);
			}
		}
		else
		{
			if ( publicChatPresenter != null )
			{
				publicChatPresenter.sendChatMessage(fromMember, toMember, input);
				UShowApp.getInstance().getStatistics().sendTextMessage(toMember.mUserId, input);
			}
			
		}
		return true;
	}


	@Override
	public void onAnimationStart(Animation animation) {
		
	}


	@Override
	public void onAnimationEnd(Animation animation) {
	}


	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onChatReceived(RoomNtfUserLoginPacket chatPackage)
	{
		// A login or logout notice: the entry, shown count and member popup are updated, and
		// isFlagSet tells a join from a leave.
		updateMemberEntry(chatPackage.getMember());
		
		publicChatPresenter.onPacketIgnored(chatPackage);
		setUserNumber(chatPackage.getOnlineCount());
		if ( membersPopup != null )
		{
			if ( chatPackage.isFlagSet() )
				membersPopup.onMemberJoined(chatPackage);
			else
				membersPopup.onMemberLeft(chatPackage);
		}
	}
	
	@Override
	public void onGiftReceived(RoomGetUserListInfoAckPacket packet)
	{
		if ( packet != null )
		{
			// Member list reply: every listed member gets an entry, then the count and popup are
			// updated.
			addMembers(packet.getMemberList());
			setUserNumber(packet.getOnlineCount());
			if ( membersPopup != null )
			{
				membersPopup.onMemberListReceived(packet);
			}
		}
	}

	@Override
	public void onMicMessage(UserMsgRecvPacket chatPacket)
	{
		if (chatPacket ==null) {
			return;
		}
		
		// Every packet first updates member entries, the anchor level and the seat maps, whichever
		// chat view it goes to.
		updateMembersFromPacket(chatPacket);
		handleGiftPacket(chatPacket);
		recordSeats(chatPacket);
		
		if ( chatPacket.getMsgType() == 10 && speakerFlipper != null )
		{
			speakerFlipper.update(UShowApp.getInstance().getServerTime());
		}
		
		// Global lead packets go only to the overlay; types 2, 13 and 15 go to private chat,
		// counting as unread and starting the countdown when a positive count is found; type 16
		// also updates the claw count; all others go to public chat.
		if (chatPacket.isGlobalLead())
		{
			roomController.showMessage(chatPacket);

		}
		else if ( chatPacket.getMsgType() == 2 || 13 == chatPacket.getMsgType() || 15 == chatPacket.getMsgType())
		{
			if ( currentTab != 1 )
			{
				incrementUnread();
			}
			
			int wait = extractCount(chatPacket);
			if ( wait > 0 ) {
				countdownView.start(wait);
			}
			privateChatHandler.onMessage(chatPacket);
		}
		else if ( chatPacket.getMsgType() == 16 )
		{
			// Only the first PropItem counts; its count is stored in liveInfo.type as well as sent
			// to the overlay.
			List messages = chatPacket.getRoomMsg().messages;
			for (Object o : messages) {
				if ( o instanceof PropItem )
				{
					int newCount = ((PropItem) o).count;
					liveInfo.type = newCount;
					roomController.setClawCount(newCount);
					break;
				}
			}
			publicChatPresenter.onMessage(chatPacket);
		}
		else
		{
			publicChatPresenter.onMessage(chatPacket);
		}
	}
	
	public void handleGiftPacket(UserMsgRecvPacket chatMsg) {
		if ( chatMsg == null || chatMsg.getRoomMsg() == null )
			return;
		// Scans up to the first LevelDescItem, remembering the latest member item before it. If
		// that item has type 2 and the member is the host, its level goes to the overlay; the scan
		// ends at the first LevelDescItem either way. [host member, level(type 2, 7)] sets anchor
		// level 7.
		List list = chatMsg.getRoomMsg().messages;
		RoomMemberItem memberItem = null;
		int length = list.size();
		int i = 0;
		while ( i < length ) {
			if ( !LevelDescItem.class.isInstance(list.get(i)) ) {
				if ( RoomMemberItem.class.isInstance(list.get(i)) ) {
					memberItem = (RoomMemberItem)list.get(i);
				}
			} else {
				if ( ((LevelDescItem) list.get(i)).itemType == 2 ) {
					if ( memberItem != null && memberItem.member != null ) {
						if ( memberItem.member.mUserId == liveInfo.hostId ) {
							int exp = ((LevelDescItem) list.get(i)).level;
							roomController.setAnchorLevel(exp);
						}
					}
				}
				return;
			}
			i++;
		}
	}
	
	@Override 
	public void onKickedOut(String reason)
	{
		// The room is left before the dialog appears; the reason text is shown as received.
		logoutRoom();
		PromptDialog dialog = new PromptDialog(this, reason, false);
		dialog.setButtonTexts(getString(R.string.ok),"");
		dialog.setLeftListener(new StatisticsDialogClickListener(this, dialog));
		dialog.show();
	}


	@Override
	public void onMemberEvent(int type, String errorDesc)
	{
		// Result codes: 4 and 3 add public lines, the latter with an upgrade link; 0 and 5 show
		// toasts; any other code shows the server text in public chat.
		if ( type == 4 )
		{
			if ( publicChatPresenter != null )
			{
				publicChatPresenter.addLinkMessage(getString(R.string.banlowvip), null, null);
			}
		}
		else if ( type == 3 )
		{
			if ( publicChatPresenter != null )
			{
				publicChatPresenter.addLinkMessage(getString(R.string.banneedvip), "http://shutup_upgrade.com", getString(R.string.clickupdate));
			}
		}
		else if ( type == 0 )
		{
			UiUtils.showToast(getString(R.string.banok), 2000);
		}
		else if ( type == 5 )
		{
			UiUtils.showToast(getString(R.string.baned), 2000);
		}
		else
		{
			if ( publicChatPresenter != null )
			{
				publicChatPresenter.addLinkMessage(errorDesc, null, null);
			}
		}
	}

	@Override
	public void onNoticeReceived(int type, String errorDesc)
	{
		// Same scheme as onMemberEvent with kick texts, but code 6 rather than 5 gives the second
		// toast.
		if ( type == 4 )
		{
			if ( publicChatPresenter != null )
			{
				publicChatPresenter.addLinkMessage(getString(R.string.kicklowvip), null, null);
			}
		}
		else if ( type == 3 )
		{
			if ( publicChatPresenter != null )
			{
				publicChatPresenter.addLinkMessage(getString(R.string.kickneedvip), "http://kick_upgrade.com", getString(R.string.clickupdate));
			}
		}
		else if ( type == 0 )
		{
			UiUtils.showToast(getString(R.string.kickok), 2000);
		}
		else if ( type == 6 )
		{
			UiUtils.showToast(getString(R.string.kicked), 2000);
		}
		else
		{
			if ( publicChatPresenter != null )
			{
				publicChatPresenter.addLinkMessage(errorDesc, null, null);
			}
		}
	}

	@Override
	public void onMemberUpdate(RoomMember roomMember)
	{
		publicChatPresenter.showBanTip(roomMember);
	}

	@Override
	public void onRoomCommandResult(boolean isPrivate, int resultCode, String resultDesc)
	{
		if ( isPrivate )
		{
			privateChatHandler.showSystemMsg(resultCode, resultDesc);
		}
		else
		{
			publicChatPresenter.showSystemMsg(resultCode, resultDesc);
		}
	}

	@Override
	public void onCountUpdate(int liveState)
	{
		// The controller hears the anchor status before the overlay is redrawn; with roomStepIn
		// null only the overlay updates.
		if ( roomStepIn != null )
		{
			roomStepIn.onAnchorStatus(liveState);
		}
		roomController.updateLiveState(liveState);
	}


	@Override
	public void onRoomError(final int errorCode, final String errorDesc)
	{
		EventLogger.logEvent("ChatRoomActivity","onDisconnect retCode = " + errorCode + " retDesc " + errorDesc);
		// The room is left and the loading dialog closed at once. The dialog is kept in
		// promptDialog so a disconnect while paused is shown on the next onResume instead of now.
		logoutRoom();
		
		if ( loadingDialog != null )
			loadingDialog.dismiss();
		loadingDialog = null;
		
		
		promptDialog =new PromptDialog(this, getString(R.string.room_disconnect), false);
		promptDialog.setButtonTexts(getString(R.string.ok),"");
		promptDialog.setLeftListener(new PrimaryDialogClickListener(this));
		
		if ( !activityPaused )
			promptDialog.show();
	}
	
	public void addMembers(List members)
	{
		// Null or empty lists add nothing; each member goes through updateMemberEntry, so known
		// ids are overwritten rather than duplicated.
		if ( members != null && members.size() > 0 )
		{
			for ( int i = 0 ; i < members.size(); i++ )
			{
				RoomMember member = (RoomMember) members.get(i);
				updateMemberEntry(member);
			}
		}
	}
	
	public void ignoreMessage(UserMsgRecvPacket chatPacket)
	{
	}
	
	public void setChatWithName(String chatTo)
	{
		if ( chatBarPopup.getChatBar() != null )
			chatBarPopup.getChatBar().setChatWithText(chatTo);
	}
	
	public RoomMember addMemberIfAbsent(RoomMember newMember)
	{
		if ( newMember != null )
		{
			// Returns the member only when newly added. A known id just becomes the selected
			// target and null is returned; ids of 0 or below and the user's own id return null and
			// leave the selection unchanged.
			long newMemberId =  newMember.mUserId;
			UserInfo mine =  UShowApp.getInstance().getUserInfo();
			for ( int i = 0 ; i < allMembers.size(); i++ )
			{
				if ( ((RoomMember)allMembers.get(i)).mUserId == newMemberId )
				{
					selectedMember = (RoomMember) allMembers.get(i);
					chatBarPopup.getChatBar().setChatWithText(selectedMember.mNickName);
					return null;
				}
			}
			if (newMemberId<=0 ||newMemberId==mine.getUserId()) {
				return null;
			}else {
				selectedMember = newMember;
				allMembers.add(newMember);
				chatBarPopup.getChatBar().setChatWithText(selectedMember.mNickName);
				return selectedMember;
			}	
		}
		return null;
	}
	
	public RoomMember addChatMember(RoomMember member)
	{
		if ( member != null )
		{
			// Same rules as addMemberIfAbsent for the gift-receiver list, but the chat bar label
			// is not touched.
			long memberId =  member.mUserId;
			UserInfo mine = UShowApp.getInstance().getUserInfo(); 
			for ( int i = 0 ; i < chatMembers.size(); i++ )
			{
				if ( ((RoomMember)chatMembers.get(i)).mUserId == memberId )
				{
					chatTargetMember = (RoomMember) chatMembers.get(i);
					return null;
				}
			}
			
			if (memberId<=0 ||memberId==mine.getUserId()) {
				return null;
			} else {
				chatTargetMember = member;
				chatMembers.add(member);	
			}
			return chatTargetMember;
		}
		return null;
	}
	public void ignoreStatusPacket(UserMsgRecvPacket statusPacket)
	{
		
	}
	
	/** 去充值时保持房间连接 */
	public void setLeavingForCharge(boolean leaving) {
		// Written straight into the app-wide keepAlive flag that exitRoom also sets.
		UShowApp.getInstance().keepAlive = leaving;
	}

	/** 出错/被踢等提示框关闭后：离开房间 */
	void afterDialogClosed()
	{
		// Clearing promptDialog first stops onResume from showing it again while the screen
		// finishes.
		promptDialog = null;
		exitRoom();
	}

	/** 房间在后台时不播放礼物特效 */
	public boolean isGiftEffectDisabled()
	{
		// True while the activity is paused, false between onResume and onPause.
		return activityPaused;
	}

	/** 房间里抢到的沙发、车位：座位号(从 1 起) → 谁、花了多少金币，来自公屏的抢座消息 */
	private final SparseArray<String> sofaSeats = new SparseArray<String>();
	private final SparseArray<String> parkingSeats = new SparseArray<String>();

	private void recordSeats(UserMsgRecvPacket packet)
	{
		if ( packet.getRoomMsg() == null )
			return;
		// The holder is the nickname of the first member item that has a member; seats after it
		// carry that name, seats before any member get an empty name, and a later message for the
		// same seat replaces the text.
		String holder = "";
		for ( Object item : packet.getRoomMsg().messages )
		{
			if ( item instanceof RoomMemberItem && holder.length() == 0 && ((RoomMemberItem) item).member != null )
			{
				holder = ((RoomMemberItem) item).member.mNickName;
			}
			else if ( item instanceof SofaItem )
			{
				SofaItem sofa = (SofaItem) item;
				sofaSeats.put(sofa.sofaId, getString(R.string.seat_holder, holder, sofa.price));
			}
			else if ( item instanceof ParkingCarItem )
			{
				ParkingCarItem parking = (ParkingCarItem) item;
				String car = TextUtils.isEmpty(parking.carName) ? "" : "（" + parking.carName + "）";
				// Parking ids are stored one higher, so id 0 is seat 1; a non-empty car name is
				// appended in full-width brackets.
				parkingSeats.put(parking.parkingId + 1, getString(R.string.seat_holder, holder, parking.price) + car);
			}
		}
	}

	/** 沙发 seat (0 = 全部) 上是谁 */
	public void showSofa(int seat)
	{
		showSeats(sofaSeats, seat, R.string.sofa_seat, R.string.sofa_none);
	}

	/** 车位 seat (0 = 全部) 上是谁 */
	public void showParking(int seat)
	{
		showSeats(parkingSeats, seat, R.string.parking_seat, R.string.parking_none);
	}

	private void showSeats(SparseArray<String> seats, int seat, int seatName, int noneText)
	{
		// SparseArray keeps keys in ascending order, so seats list by number. Seat 0 lists all,
		// any other number only that seat, and no match shows the none text; each line is the seat
		// label followed by the stored holder text.
		StringBuilder text = new StringBuilder();
		for ( int i = 0; i < seats.size(); i++ )
		{
			if ( seat == 0 || seats.keyAt(i) == seat )
			{
				if ( text.length() > 0 )
					text.append('\n');
				text.append(getString(seatName, seats.keyAt(i))).append(seats.valueAt(i));
			}
		}
		PromptDialog dialog = new PromptDialog(this, text.length() > 0 ? text.toString() : getString(noneText), false);
		dialog.setButtonTexts(getString(R.string.ok), "");
		dialog.show();
	}

	/** 送礼后刷新礼物面板上的余额 */
	public void refreshBalance()
	{
		chatBarPopup.getChatBar().dismissGiftWindow();
	}

	public void exitRoom()
	{
		// Sets the app-wide keepAlive flag before finishing; onPause then sees isFinishing and
		// leaves the room.
		UShowApp.getInstance().keepAlive = true;
		finish();
		
	}
	
	public void updateMemberEntry(RoomMember member) {
		
		if (memberEntries == null || member ==null) {
			return;
		}

		// Known ids are overwritten with the member's title and VIP values, zeros included;
		// unknown ids get a new entry appended. Nothing is stored while memberEntries is null.
		long userId = member.mUserId;
		int vipId = member.mVipId;
		int levelId = member.mTitleId;
		int vipType = member.vipType;
		
		RoomUserEntry newUser;
		for (int i = 0 ; i < memberEntries.size(); i++)
		{
			newUser = (RoomUserEntry) memberEntries.get(i);
			if ( newUser !=null && newUser.userId == userId ) 
			{	
				newUser.titleId = levelId;
				newUser.vipId = vipId;
				newUser.vipType = vipType;
				return;
			}
		}
		
		newUser  = new RoomUserEntry(this);
		newUser.userId =userId;
		newUser.titleId = levelId;
		newUser.vipId = vipId;
		newUser.vipType =vipType;
		memberEntries.add(newUser);
	}
	
	public H5Param buildH5Param()
	{
		H5Param param = new H5Param();
		param.imei = UMCommonNetworkParams.getImeiEx(false);
		param.imsi = UMCommonNetworkParams.getImsiEx(false);
		param.uid = UShowApp.getInstance().getUid() ;
		param.rid = getRoomId();
		param.rhv = UMCommonNetworkParams.getRhvEx(false);
		param.md = UMCommonNetworkParams.getMdEx(false);
		param.timeStamp = UShowApp.getInstance().getServerTime().getTimestamp();
		param.ver = UMCommonNetworkParams.getVerEx(false);
		param.uName = UShowApp.getInstance().getUserInfo().getNickname();	 	
		param.rName = getCurrentLiveInfo().iconUrl;
		param.pwd = UShowApp.getInstance().getPwdUserId();
		
		
		WindowManager wm = getWindowManager();
		param.sh = wm.getDefaultDisplay().getHeight();
		param.sw = wm.getDefaultDisplay().getWidth();
		
		
		// User type 2 for a live user, else 3 for an admin, else 0.
		int type = 0;
		if (UShowApp.getInstance().getUserInfo().isLive()) 
		{
			type = 2;
		}
		else if (UShowApp.getInstance().isAdmin()) 
		{
			type = 3;//3管理员、房主
		}
		param.type = type;
		
		// The identity fields are joined as a query string, passed through AppUtils.replaceIds and
		// encrypted with the DataCipher key into comParam; the plain fields are also set on the
		// param.
		String ciperKey = DataCipher.xorToString(DataCipher.KEY_THREE);

		StringBuilder comParams = new StringBuilder();
		comParams.append("imei="+ param.imei);
		comParams.append("&imsi="+ param.imsi);
		comParams.append("&uid="+ param.uid);
		comParams.append("&rid="+ param.rid);
		comParams.append("&rhv="+ param.rhv);
		comParams.append("&md="+ param.md);
		comParams.append("&timestamp="+ param.timeStamp);
		comParams.append("&ver="+ param.ver);
		
		Log.i("h5webview", "comParam length = " + comParams.length());
		param.comParam = DataCipher.encryptToString(this, AppUtils.replaceIds(comParams.toString()).getBytes(), ciperKey);
		Log.i("h5webview", "encParam = " + param.comParam);
		
		return param;
	}
	
	private GamePopupWindow gamePopup;
	public void showGamePopup()
	{
		// Created on first use and reused; a call while it is showing does nothing.
		if ( gamePopup == null )
		{
			gamePopup = new GamePopupWindow(this);
		}
		
		if ( !gamePopup.isShowing() )
		{
			gamePopup.showAtLocation((View) findViewById(R.id.id_chat_rootview), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}


	public void refreshRoomPanel()
	{
		roomController.syncModeSelection();
	}

	public ArrayList getAllMembers()
	{
		return allMembers;
	}

	public LiveSurfaceView getVideoView()
	{
		return roomController.getVideoView();
	}

	public LiveInfo2 getLiveInfo()
	{
		return liveInfo;
	}

	public void selectOption(LiveOption liveRate)
	{
		// Sets the option, refreshes the overlay's mode buttons, switch button and spinner, then
		// restarts playback; roomStepIn must be non-null.
		liveInfo.selectedOption = liveRate;
		roomController.syncModeSelection();
		roomController.updateSwitchButton(true);
		roomController.showLoading(true);
		roomStepIn.startPlayback();
	}

	public LiveInfo2 getCurrentLiveInfo(){
	    return liveInfo;
	}
	

	private TreasurePopup treasurePopup;
	private RoomMembersPopup membersPopup;
	LoadingDialog loadingDialog;
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
		
        // resultCode carries the picked list index here; negative codes or missing data are
        // ignored. select_type 10011 picks the chat target from allMembers, leaving the private
        // tab if the everyone entry is picked there; 10012 picks the gift receiver from
        // chatMembers; 10013 picks a gift count from GiftNumDialog.giftNums. Out-of-range indexes
        // do nothing.
        if ( resultCode < 0  || data == null )
            return;
        
        int type = data.getIntExtra("select_type", 0);
        
        if ( 10011 == type )
        {
            if ( allMembers != null && allMembers.size() > resultCode)
            {
                RoomMember ele = (RoomMember)allMembers.get(resultCode);
                if  (  ele.mNickName != null )
                {
                    chatBarPopup.getChatBar().setChatWithText(ele.mNickName);
                    selectedMember = ele;
                    
                    if ( 1 == currentTab ) {
                    	if ( 0 == selectedMember.mUserId ) {
                    		toggleChatTab();
                    	}
                    }
                }
            }
        }
        else if ( 10012 == type )
        {
            if ( chatMembers != null && chatMembers.size() > resultCode )
            {
                RoomMember ele =(RoomMember)chatMembers.get(resultCode);
                if ( ele.mNickName != null )
                {
                    chatBarPopup.getChatBar().setGiftReceiver(ele.mNickName);
                    chatTargetMember = ele;
                }
            }
        }
        else if (10013 == type) {
            List list = GiftNumDialog.giftNums;
            if (list != null && list.size() > resultCode) {
                String domain = (String)list.get(resultCode);
                if (domain != null) {
                    chatBarPopup.getChatBar().setGiftSelection(domain);
                }
            }
        }
    }

	@Override
	public void onRoomClosed() {
		UiUtils.showToast(getString(R.string.roomlocked), 2000);
		exitRoom();
	}


	public void hideChatPanels() {
		// Undoes the compact mode set by setChatVisible and hides the keyboard, without dismissing
		// the chat bar.
		publicChatPresenter.setCompactMode(false);
		privateChatHandler.setCompactMode(false);
		chatBarPopup.hideKeyboard();
	}

	public void hideToolbar() {
		if ( chatBarPopup.getChatBar() != null )
		{
			chatBarPopup.getChatBar().hideFacePanelIfVisible();
		}
	}
    

    public void syncOwnerInfo()
    {
        // Copies fetched host details into the host member object both lists hold, then refreshes
        // the chat bar labels when the host is the current chat target or gift receiver.
        hostMember.mNickName =  liveInfo.iconUrl;
        hostMember.mUserId =  liveInfo.hostId;
        hostMember.vipType = liveInfo.tag;
        hostMember.mVipId = liveInfo.lv;

        if ( selectedMember.mUserId == hostMember.mUserId )
        {
        	chatBarPopup.getChatBar().setChatWithText(hostMember.mNickName);
        }
        
        if ( chatTargetMember.mUserId == hostMember.mUserId ) 
        {
        	chatBarPopup.getChatBar().setGiftReceiver(hostMember.mNickName);
        }
    }

    public void setChatBarEnabled(boolean enabled)
    {
        // Sets the chat bar's private check to the given value; does nothing when the bar is
        // missing.
        if ( chatBarPopup.getChatBar() != null )
            chatBarPopup.getChatBar().setPrivateChecked(enabled);
    }
	
	public GiftEffectManager getEffectManager()
	{
		return effectManager;
	}

}
