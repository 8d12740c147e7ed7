/*
 * Drives the overlay on top of a chat room's live video: the anchor info bar, sliding snatch
 * buttons, marquee, follow button, claw cooldown button, quality mode menu, loading label and web
 * view. bindActivity must run first: it finds every view and then calls initRoom, which creates
 * the handler, marquee, mode menu and claw timer. bindRoom later applies a LiveInfo2 and fills the
 * mode list. Small package classes such as the claw, loading and mode callbacks read and write
 * this controller's package-private fields, so those fields are shared state. destroy stops the
 * timers, the web view and all handler callbacks.
 */
package com.um.ushow.room;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.library.youshow.R;
import com.um.h5game.H5WebView;
import com.um.ushow.UShowApp;
import com.um.ushow.data.LiveInfo2;
import com.um.ushow.data.LiveOption;
import com.um.ushow.data.UserInfo;
import com.um.ushow.dialog.SetUserNameDialog;
import com.um.ushow.dialog.WeekAnchorGiftDialog;
import com.um.ushow.main.PersonHomeActivity;
import com.um.ushow.packet.UserMsgRecvPacket;
import com.um.ushow.statistics.StatisticsLogger;
import com.um.ushow.util.AppUtils;
import com.um.ushow.util.UiUtils;
import com.um.ushow.views.CornerListView;
import com.um.ushow.views.MarqueeSurfaceTextView;

import java.util.Timer;

/** 房间页面管理器 */
public class RoomOverlayController implements View.OnClickListener{
	
	/**
	 * Host activity, set by bindActivity. View lookups, dialogs and the mode menu need it, so no
	 * other method may run before that call.
	 */
	ChatRoomActivity chatRoom;
	private UserInfo userInfo ;
	private View rootView;
	/**
	 * Current room data. bindRoom replaces it, and ModeItemClickListener compares its
	 * selectedOption against the tapped option.
	 */
	LiveInfo2 roomInfo;
	
	// 封面图
	private CoverController coverController;
	
	//跑马灯
	private MarqueeMessageFormatter marqueeController;
	
	private ImageView albumView;
	private ImageView followButton;
	private ImageView topMenuButton;
	private ImageView weeklyStarButton;
	private MarqueeSurfaceTextView marqueeText;
	private View snatchParkingButton,snatchSofaButton;
	View snatchLayout;
	private TextView openVideoText;
	ImageView clawButton;
	private TextView clawCountText;
	private VideoModeMenu modeMenu;//模式切换
	H5WebView webView;//H5
	TextView loadingText;//加载
	private TextView clawAnimText;//动画
	ImageView videoSwitchArrow;//房间内切换视频画质的箭头标识
	ImageView videoSwitchTips;//房间内提示切换视频画质的文字标识
	ImageView videoSwitchClose;//房间内提示切换视频画质关闭标识
	Handler handler;//带动画效果的拉取视频
	/**
	 * Number of dots shown by LoadingTextRunnable. That runnable keeps it within 0..3, and
	 * initRoom resets it.
	 */
	int loadingDotCount;
	/**
	 * rankingListView and modeListAdapter are assigned by ModeMenuInitializer. bindRoom,
	 * syncModeSelection and the open-video click use them, so they must be set before those calls.
	 */
	CornerListView rankingListView;
	VideoSpinnerAdapter modeListAdapter;
	/**
	 * True only after bindRoom saw a selected option and at least two options; onVideoSwitchClick
	 * opens the menu only then.
	 */
	private boolean hasMultipleModes;
	
	
	/** 根据切换Index获取LiveOption */
	LiveOption getModeAt(int position)
	{
		// Returns null when the room has no options or the position is past the last one, for
		// example position 3 with three options.
		LiveOption[] options = roomInfo.getOptions();
		return (options != null && position < options.length)?options[position]:null;
	}
	
	/**初始化工作引入*/
	private void initRoom(){
		// Runs at the end of bindActivity because CoverController needs albumView and initMarquee
		// needs rootView, both found in that method.
		userInfo = UShowApp.getInstance().getUserInfo();
		roomInfo = chatRoom.getLiveInfo();
		coverController = new CoverController(albumView, roomInfo.roomId);
		handler = new Handler();
		
		loadingDotCount = 0;
		
		//跑马灯初始化
		initMarquee();
		//模式选择的菜单
		initModeMenu();
		//爪子数目
		startClawTimer();
	}

	/**
	 * Returns the option flagged as default, or null when the room has no options.
	 */
	private LiveOption pickDefaultMode()
	{
		LiveOption ret = null;
		LiveOption[] options = roomInfo.getOptions();
		if (options != null && options.length > 0)
		{
			for (LiveOption option:options)
				if (option.isDefault()) // 默认模式
					return option;
			
			// Reached only when no option was flagged as default. The first option is marked
			// default in place, so later calls return it from the loop.
			if (ret == null)
			{
				ret = options[0];
				ret.setDefault(true);
			}
		}
		return ret;
	}

	final void showRankDialog() {
		// Without room data, the dialog is opened with user id 0.
		long userId = roomInfo != null ? roomInfo.hostId : 0;
		WeekAnchorGiftDialog dialog = new WeekAnchorGiftDialog(chatRoom, userId);
		dialog.show();
	}
	
	
	/**初始化跑马灯*/
	private void initMarquee(){
		marqueeText = (MarqueeSurfaceTextView)rootView.findViewById(R.id.id_notices_text);
		marqueeText.setTextColorValue(chatRoom.getResources().getColor(R.color.marquee_text_color));
		marqueeText.setShadow(10, 0, 0, chatRoom.getResources().getColor(R.color.marquee_text_shadecolor));
		marqueeController = new MarqueeMessageFormatter(marqueeText);
	}
	
	/**
	 * Created lazily on first show and reused afterwards; dismissWeeklyStarPopup ignores it while
	 * it is null.
	 */
	private PopupWindow weeklyStarPopup = null;
	private void showWeeklyStarPopup() {
		if (weeklyStarPopup == null) {
			ImageView weeklyStar = new ImageView(chatRoom);
			weeklyStar.setBackgroundDrawable(chatRoom.getResources().getDrawable(
					R.drawable.weeklystar));
			// Tapping the star goes to RoomButtonClickListener, not to this class's onClick.
			weeklyStar.setOnClickListener(new RoomButtonClickListener(this));
			LinearLayout layout = new LinearLayout(chatRoom);
			layout.addView(weeklyStar, new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			weeklyStarPopup = new PopupWindow(layout,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
			weeklyStarPopup.setOutsideTouchable(false);
			weeklyStarPopup.setBackgroundDrawable(new ColorDrawable(0x0));
			weeklyStarPopup.setContentView(layout);
		}

		// Shown at the left edge just below the status bar, and only if it is not already showing.
		if (!weeklyStarPopup.isShowing()) {
			weeklyStarPopup.showAtLocation(rootView, Gravity.NO_GRAVITY, 0,
					UiUtils.getStatusBarHeight(chatRoom));
		}
	}

	private void dismissWeeklyStarPopup() {
		if (weeklyStarPopup != null && weeklyStarPopup.isShowing())
			weeklyStarPopup.dismiss();
	}

	final void updateFollowIcon() {
		// pkOpen is used as the follow state: toggleFollow requests its negation, and this icon
		// reflects it.
		if (roomInfo.pkOpen)
			followButton.setImageResource(R.drawable.icon_room_attention2);
		else
			followButton.setImageResource(R.drawable.icon_room_attention);
	}
	
	/**点击视频区域切换主播信息的显示*/
	final void toggleAnchorInfo()
	{
	    //当前是否是切换视频画质的弹框
		if (videoSwitchArrow != null && videoSwitchArrow.getVisibility() == View.VISIBLE)
			return; // 视频画质弹框，点到了窗口上
		
		View anchorInfoView = rootView.findViewById(R.id.anchor_info);
		// visible is the state before the toggle, and each step below flips to the opposite.
		// Showing the info also shows the side buttons, resumes the marquee and starts the
		// auto-hide countdown; hiding does the reverse.
		boolean visible = anchorInfoView.isShown();
		anchorInfoView.setVisibility(visible?View.INVISIBLE:View.VISIBLE);
		
		showSideButtons(!visible);
		if (visible) {
			marqueeText.setPaused(true);
		} else {
			marqueeText.setPaused(false);
		}
		
		if(visible)
			cancelAutoHideTimer();
		else
			startAutoHideTimer();

		// Read after the toggle. When the info is now shown, the event is logged and the weekly
		// star popup is dropped; when it is hidden, the popup appears only for rooms flagged
		// hidden.
		if (anchorInfoView.getVisibility() == View.VISIBLE) {
			StatisticsLogger.logEvent76();
			dismissWeeklyStarPopup();
		} else {
			if (roomInfo.hidden) {
				showWeeklyStarPopup();
			} else {
				dismissWeeklyStarPopup();
			}
		}
	}

	private CountDownTimer autoHideTimer;
	/**弹出6s后自动关闭*/
	final void startAutoHideTimer()
	{
		// Any running countdown is cancelled first, so only one exists and each call restarts the
		// full period.
		if (autoHideTimer != null)
		{
			autoHideTimer.cancel();
			autoHideTimer = null;
		}
		autoHideTimer = new RoomCountdownTimer(this, 6000, 6000);
		autoHideTimer.start();
	}

	/**取消自动关闭的标记*/
	private void cancelAutoHideTimer()
	{
		if (autoHideTimer != null)
		{
			autoHideTimer.cancel();
			autoHideTimer = null;
		}
	}

	/**关注或取消关注主播*/
	private void toggleFollow() {
		// Admins get a SetUserNameDialog instead of a follow request.
		if (UShowApp.getInstance().isAdmin()) {
			SetUserNameDialog dialog = new SetUserNameDialog(4,
					chatRoom, chatRoom.getString(R.string.setusername_tip_attention), null,
					null, false);
			dialog.show();
		} else if(roomInfo.roomId == UShowApp.getInstance().getUid()) {
			AppUtils.showToast(chatRoom, "不能关注自己", 1500);
		} else {
			// The state before the request goes to FollowCallback, alongside the negated value
			// sent to the server.
			final boolean originalPk = roomInfo.pkOpen;
			UShowApp.getInstance().getNetworkManager().editUserAttention(userInfo.getUserId(), roomInfo.roomId, !originalPk, new FollowCallback(this, originalPk),
					1);
		}
	}

	/**显示封面图*/
	private void showAlbum()
	{
		albumView.setVisibility(View.VISIBLE);
		coverController.setStopped(false);
		coverController.load();
	}

	/**关闭视频*/
	private void hideVideo()
	{
		// The video view is looked up again on each call through getVideoView.
		getVideoView().setVisibility(View.GONE);
		if (coverController != null)
			coverController.setStopped(true);
		if (albumView != null)
		{
			albumView.setVisibility(View.VISIBLE);
			albumView.clearAnimation();
			// An opaque black drawable covers the album view while the cover loader is stopped.
			albumView.setImageDrawable(new ColorDrawable(0xFF000000));
		}
		
		dismissWeeklyStarPopup();
	}

	/**计时器的爪子次数*/
	private Timer clawTimer  = null;//计时器(爪子的加载显示)
	/**
	 * Restarts the cooldown. Any old timer is stopped, which also releases a pending claw request;
	 * then progress goes back to 0 and the button shows the first frame.
	 */
	final void startClawTimer(){
		if(this.clawTimer != null)
			this.stopClawTimer();//非空停止
		
		clawProgress = 0;
		clawButton.setBackgroundResource(R.drawable.claw_0);
		
		this.clawTimer = new Timer();
		// The first tick comes after 2000 ms, then one every 1000 ms, on the Timer's own thread.
		this.clawTimer.schedule(new CounterTickTask(this), 2000, 1000);
	}
	
	/**
	 * Besides cancelling the timer, this hands any pending claw request id to setSessionState and
	 * resets the field to -1.
	 */
	final void stopClawTimer(){
		if(this.clawTimer != null){
			this.clawTimer.cancel();
			this.clawTimer = null;
		}
		
		if (pendingClawRequest != -1)
		{
			UShowApp.getInstance().getNetworkManager().setSessionState(pendingClawRequest, true);
			pendingClawRequest = -1;
		}
	}
	
	
	/**
	 * sendClaw and ClawStateCallback both treat 60 as the end of the cooldown.
	 */
	int clawProgress = 0; // 爪子送出时间（单位秒）
	/**
	 * -1 means no claw request is in flight; any other value is the id returned by getTalons.
	 */
	int pendingClawRequest = -1;
	/**
	 * Top menu popup, created in bindActivity and again in showClawPopup if it is null.
	 */
	EntranceMenuPopup clawPopup = null;
	// 根据爪子计时刷新爪子按钮的图标
	Handler clawStateHandler = new Handler(new ClawStateCallback(this));
	/**
	 * Example: at progress 45 the toast shows 15 seconds left and nothing is sent.
	 */
	private void sendClaw() {
		if(clawProgress < 60) {
			UiUtils.showToast("爪子冷却中("+(60-clawProgress)+"秒)", 1000);
			return;
		} else {
			// ClawSendCallback clears both flags on success and on error, which unlocks the next
			// send.
			if (clawSending && pendingClawRequest != -1)
			{
				UiUtils.showToast("爪子赠送中，请稍候...", 1000);
				return;
			}
			// Set before the request so that a second tap during the call is refused.
			clawSending = true;
			pendingClawRequest = UShowApp
					.getInstance()
					.getNetworkManager()
					.getTalons(new ClawSendCallback(this), chatRoom.getRoomId(), 1011);
		}
	}

	/**
	 * True from the moment sendClaw issues a request until ClawSendCallback receives its reply.
	 */
	boolean clawSending;
	final void playClawAnimation() {
		// Over 1200 ms the label grows to 1.5 times its size while moving up 120 pixels. There is
		// no fill-after, so it snaps back when done.
		Animation scaleAnim = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f,
				-1, 0.5f, -1,
				0.5f);
		scaleAnim.setDuration(1200);
		scaleAnim.setFillAfter(false);

		Animation transAnim = new TranslateAnimation(0f, 0f, 0f, -120f);
		transAnim.setDuration(1200);
		transAnim.setFillAfter(false);

		// false lets each child animation keep its own interpolator.
		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);
		set.addAnimation(scaleAnim);
		set.addAnimation(transAnim);

		clawAnimText.startAnimation(set);
	}

	public void destroy() {
		// Teardown order: hide the video and stop cover loading, stop the claw timer and release
		// its request, cancel auto-hide, then stop the marquee and the web view.
		hideVideo();
		stopClawTimer();
		clawProgress = 0;
		cancelAutoHideTimer();
		if (marqueeController != null)
			marqueeController.cancel();
		if (webView != null)
			webView.destroy();
		// A null token removes every callback and message on handler, which ends the loading-dot
		// loop and the pending prompt task.
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
	}

	/** 房间暂停/恢复时停/开跑马灯 */
	public void pauseOverlay() {
		marqueeText.setPaused(true);
	}

	public void resumeOverlay() {
		marqueeText.setPaused(false);
	}

	public void setClawCount(int count) {
		clawCountText.setText(String.valueOf(count));
	}

	public void bindRoom(LiveInfo2 liveInfo)
	{
		this.roomInfo = liveInfo;
		marqueeText.setPaused(false);
		setClawCount(liveInfo.type);
		// Rebinding always shows the anchor info and side buttons and restarts the auto-hide
		// countdown.
		rootView.findViewById(R.id.anchor_info).setVisibility(View.VISIBLE);
		showSideButtons(true);
		setAnchorLevel(liveInfo.userCount);
		startAutoHideTimer();
		updateFollowIcon();
		
		// Fewer than two options, or no selected option, leaves the mode switch disabled.
		if (liveInfo.selectedOption == null || liveInfo.getOptions() == null ||liveInfo.getOptions().length < 2) 
		{
			hasMultipleModes = false;
		}
		else
		{
			LiveOption[] liveOpptions = liveInfo.getOptions();
			if(liveOpptions != null && liveOpptions.length > 1)
			{
				int selectedIndex = 0;
				String[] modeTitles = new String[liveOpptions.length];
				// Example: with options titled A, B and C where the second has the selected mode,
				// the titles become A, B, C and selectedIndex becomes 1. With no match the index
				// stays 0.
				for(int i=0; i<modeTitles.length; i++)
				{
					modeTitles[i] = liveOpptions[i].title;
					if (liveOpptions[i].mode == liveInfo.selectedOption.mode)
						selectedIndex = i;
				}
				
				modeListAdapter.setSelectedPosition(selectedIndex);
				rankingListView.style = 1;
				modeListAdapter.setItems(modeTitles);
				modeListAdapter.notifyDataSetChanged();
				
				hasMultipleModes = true;
			}
		}
	}

	public void showMessage(UserMsgRecvPacket message) {
		marqueeController.showMessage(message);
	}
	
	
	/**相关初始化参数*/
	public void bindActivity(ChatRoomActivity _activity)
	{
		// Order matters: all views are found and listeners set before initRoom, which uses
		// albumView, rootView and clawButton.
		chatRoom = _activity;
		rootView = chatRoom.findViewById(R.id.id_livevideo);
		albumView = (ImageView) chatRoom.findViewById(R.id.album);
		rootView.findViewById(R.id.back).setOnClickListener(this);
		followButton = (ImageView) rootView.findViewById(R.id.follow);
		topMenuButton = (ImageView)rootView.findViewById(R.id.id_room_topmenu);//顶部左箭头标识
		topMenuButton.setOnClickListener(this);
		weeklyStarButton = (ImageView) chatRoom.findViewById(R.id.weeklystar);
		clawCountText = (TextView)rootView.findViewById(R.id.claw_num);
		rootView.findViewById(R.id.follow).setOnClickListener(this);
		weeklyStarButton.setOnClickListener(this);
		rootView.findViewById(R.id.anchor).setOnClickListener(this);
		chatRoom.findViewById(R.id.video_fragment).setOnClickListener(this);
		// Anchor info and the snatch layout start hidden; bindRoom and showSideButtons make them
		// visible.
		rootView.findViewById(R.id.anchor_info).setVisibility(View.INVISIBLE);
		//snatch_parking;snatch_sofa
		snatchLayout = rootView.findViewById(R.id.snatch_layout);
		snatchParkingButton = rootView.findViewById(R.id.btn_snatchparking);
		snatchSofaButton = rootView.findViewById(R.id.btn_snatchsofa);
		snatchLayout.setVisibility(View.INVISIBLE);
		
		openVideoText = (TextView)rootView.findViewById(R.id.id_open_vedio);//切换视频标识
		openVideoText.setOnClickListener(this);
		
		clawButton = (ImageView)rootView.findViewById(R.id.id_add_claw);//添加爪子
		clawButton.setOnClickListener(this);
		clawAnimText = (TextView)rootView.findViewById(R.id.id_clawanim);//爪子的动画
		clawPopup = new EntranceMenuPopup(chatRoom);//弹出框
		
		videoSwitchArrow = (ImageView)rootView.findViewById(R.id.id_videoswitch_arraw);
		videoSwitchTips = (ImageView)rootView.findViewById(R.id.id_videoswitch_tips);
		videoSwitchClose = (ImageView)rootView.findViewById(R.id.id_videoswitch_close);
		videoSwitchClose.setOnClickListener(this);
		
		loadingText = (TextView)rootView.findViewById(R.id.id_loading_video);//加载的文字
		
		webView = (H5WebView)chatRoom.findViewById(R.id.fix_webview); 
		// H5GameBridge receives the web view's events and holds a reference back to this
		// controller.
		webView.setListener(new H5GameBridge(this));
		
		initRoom();
		
	}

	

	/** 加载web页面 */
	public void loadWebUrl(String url)
	{
		// Loads only while the web view has no url yet, so later calls are ignored once a page is
		// set.
		if (webView != null && TextUtils.isEmpty(webView.getUrl()))
		{
			webView.loadUrl(url);
		}
	}
	
	/**
	 * A single shared instance, so removeCallbacks in showLoading and destroy can cancel the loop.
	 */
	Runnable loadingTextUpdater = new LoadingTextRunnable(this);
	public void showLoading(boolean needLoading) {
		// With no selected option the method does nothing and leaves the label as it was.
		LiveOption option = this.roomInfo.selectedOption;
		if(option != null) {
			// Pending updates are removed first, so repeated calls never run two dot loops at
			// once.
			if (handler != null)
				handler.removeCallbacks(loadingTextUpdater);
			
			//不是语音房并且needLoading
			if (option.mode != 1 && needLoading)
			{
				if (loadingText != null)
					loadingText.setVisibility(View.VISIBLE);
				// The first frame appears after 300 ms; LoadingTextRunnable keeps reposting itself
				// from there.
				handler.postDelayed(loadingTextUpdater, 300);
			}
			else
			{
				if (loadingText != null)
					loadingText.setVisibility(View.GONE);
			}

		}
	}

	public LiveSurfaceView getVideoView()
	{
		return (LiveSurfaceView)chatRoom.findViewById(R.id.video);
	}
	
	/**
	 * Runs ShowControlsRunnable, which shows the quality switch prompt.
	 */
	private Runnable hideControlsTask = new ShowControlsRunnable(this);

	/** 调度显示或隐藏视频画质切换提示 */
	public void scheduleHideControls(boolean schedule) {
		// true reposts the task 5000 ms out, replacing any earlier post. false hides a shown
		// prompt and cancels the pending task.
		if(schedule) {
			if (handler != null)
			{
				handler.removeCallbacks(hideControlsTask);
				handler.postDelayed(hideControlsTask, 5000);
			}			
		} else {
			//视频画质弹框
		    if (videoSwitchArrow != null && videoSwitchArrow.getVisibility() == View.VISIBLE)
		    {
		    	videoSwitchArrow.setVisibility(View.GONE);
		    	videoSwitchTips.setVisibility(View.GONE);
		    	videoSwitchClose.setVisibility(View.GONE);
		    }
		    
		    if (handler != null)
		    {
		    	handler.removeCallbacks(hideControlsTask);
		    }
		}
	}

	public void setAnchorLevel(int userCount){
		TextView anchorView = (TextView) rootView.findViewById(R.id.anchor);
		String note = roomInfo.iconUrl;// 主播的备注名 
		// Falls back to the room id when iconUrl is empty.
		if(TextUtils.isEmpty(note)) {
			note = String.valueOf(roomInfo.roomId);
		}
		// Starts with two spaces: the first is replaced by the level icon span over range 0..1,
		// and the second keeps a gap. Example: with no note and roomId 12345, the text is two
		// spaces followed by 12345.
		final SpannableString s = new SpannableString("  "+note);

		Drawable drawable = UserInfo.getAnchorLevelIcon(userCount);
		// An ImageSpan draws using the drawable's bounds, so they are set to its intrinsic size
		// first.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		ImageSpan span = new ImageSpan(drawable,ImageSpan.ALIGN_BASELINE);
		if (span != null) {
		    s.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		anchorView.setText(s);
	}
	
	public void syncModeSelection() 
	{
		// Uses the same index search as bindRoom but also accepts a single option. The last option
		// with the selected mode wins, and 0 is used when none matches.
		if (this.roomInfo != null) 
		{
			LiveOption[] liveOpptions = this.roomInfo.getOptions();
			if(liveOpptions != null && liveOpptions.length > 0)
			{
				int selectedIndex = 0;
				for(int i=0; i<liveOpptions.length; i++)
				{
					if (this.roomInfo.selectedOption != null && liveOpptions[i].mode == this.roomInfo.selectedOption.mode)
						selectedIndex = i;
				}
				modeListAdapter.setSelectedPosition(selectedIndex);
			}
		}
	}
	
	/** 直播状态变化 */
	public void updateLiveState(int liveState) {
		//0未开播  2语音  其余为视频
		if(liveState == 0) {//直播没有开始的时候
			// Not live: the video is hidden, and showAlbum restarts cover loading over the
			// no-living image.
			updateSwitchButton(false);
			getVideoView().setVisibility(View.GONE);
			albumView.setImageResource(R.drawable.img_room_no_living);
			albumView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			showAlbum();
		} else if (liveState == 2) { //语音状态
			updateSwitchButton(false);
			getVideoView().setVisibility(View.GONE);
			albumView.setImageResource(R.drawable.img_room_audio_defualt);
			albumView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			albumView.setVisibility(View.VISIBLE);
			// Voice: the album view shows the audio image, and the cover controller is set to not
			// stopped without calling load.
			coverController.setStopped(false);
		} else {
			// Video: cover loading stops and the album view gives way to the video view.
			coverController.setStopped(true);
			albumView.clearAnimation();
			albumView.setVisibility(View.GONE);
			
			getVideoView().setVisibility(View.VISIBLE);
			updateSwitchButton(true);
		}
	}
	
	/**
	 * 更新切换按钮
	 */
	public void updateSwitchButton(boolean enable) {
		// Stays false when enable is false, so the open-video label is hidden.
		boolean openVideo = false;
		if(enable) {
			int imageRes = R.drawable.video_hd_selector;//高清
			LiveOption option = this.roomInfo.selectedOption;
			// With no selected option, the label is left unchanged.
			if(option == null) {
				return;
			}
			if(option.mode == 3) {
				imageRes = R.drawable.video_sd_selector;//流畅
				openVideo = false;
			} else if(option.mode == 1) {
				imageRes = R.drawable.video_voice_selector;//语音
				// Only mode 1 shows the open-video label, letting a voice room switch to video.
				openVideo = true;
			} else {
				imageRes = R.drawable.video_hd_selector;
				openVideo = false;
			}
			
			// The mode icon lives in the top menu popup and is updated only once modeMenu exists.
			if(modeMenu != null) {
				clawPopup.setViewModeIcon(chatRoom.getResources().getDrawable(imageRes));
			}
		}
		
		//是否打开视频切换
		if(openVideo) {
			openVideoText.setVisibility(View.VISIBLE);
		} else {
			openVideoText.setVisibility(View.GONE);
		}
		
	}
	
	/** 查看主播详情 */
	public void openPersonHome()
	{
		Intent intent = new Intent(chatRoom, PersonHomeActivity.class);
		intent.putExtra("userId", roomInfo.hostId);
		intent.putExtra("flag", 4);
		chatRoom.startActivity(intent);
	}
	
	public void showModeMenu(boolean show) {
		// Has no effect until initModeMenu has created the menu.
		if(modeMenu != null) {
			if(show) {
				modeMenu.showAtLocation(rootView, Gravity.CENTER_VERTICAL, 0, 0);
			} else {
				modeMenu.dismiss();
			}
		}
	}
	
	/**
	 * Hides the anchor info unless the top menu popup is showing. Unlike toggleAnchorInfo, it
	 * leaves the side buttons and the auto-hide timer alone.
	 */
	public void hideAnchorInfo() {
		// 顶部菜单弹出时不隐藏
		if (clawPopup == null || !clawPopup.isShowing()) {
			View anchorInfoView = rootView.findViewById(R.id.anchor_info);
			if (anchorInfoView.getVisibility() == View.VISIBLE) {
				anchorInfoView.setVisibility(View.INVISIBLE);
				marqueeText.setPaused(true);
				if (roomInfo.hidden) {
					showWeeklyStarPopup();
				} else {
					dismissWeeklyStarPopup();
				}
			}
		}

	}
	
	private Animation inAnimation = null;
	private Animation outAnimation = null;
	/**
	 * Listeners are attached only while the layout is shown, so taps during the slide-out are
	 * ignored. Both animations are loaded once and reused, and the layout stays VISIBLE during
	 * slide-out until HideAnimationListener sets it INVISIBLE.
	 */
	public void showSideButtons(boolean show) {
		if(show) {
			if(snatchLayout.getVisibility() != View.VISIBLE) {
				snatchParkingButton.setOnClickListener(this);
				snatchSofaButton.setOnClickListener(this);
				snatchLayout.setVisibility(View.VISIBLE);
				if(inAnimation == null) {
					inAnimation = AnimationUtils.loadAnimation(chatRoom, R.anim.push_right_in);
					// fillAfter keeps the slid-in end position once the animation finishes.
					inAnimation.setFillAfter(true);
				}
				
				snatchLayout.startAnimation(inAnimation);
			}
		} else {
			if(snatchLayout.getVisibility() == View.VISIBLE) {
				snatchParkingButton.setOnClickListener(null);
				snatchSofaButton.setOnClickListener(null);
				if(outAnimation == null) {
					outAnimation = AnimationUtils.loadAnimation(chatRoom, R.anim.push_right_out);
					outAnimation.setFillAfter(true);
					outAnimation.setAnimationListener(new HideAnimationListener(this));
				}
				
				snatchLayout.startAnimation(outAnimation);
			}
		}
	}
	
	public void showAnchorInfo() {
		View anchorInfoView = rootView.findViewById(R.id.anchor_info);
		// Acts only when the info is hidden: it resumes the marquee, drops the weekly star popup
		// and restarts the auto-hide countdown.
		if (anchorInfoView.getVisibility() != View.VISIBLE) {
			marqueeText.setPaused(false);
			dismissWeeklyStarPopup();
			anchorInfoView.setVisibility(View.VISIBLE);
			startAutoHideTimer();
		}
	}
	
	/** 显示顶部菜单弹框 */
	public void showClawPopup()
	{
		if (clawPopup == null)
		{
			clawPopup = new EntranceMenuPopup(chatRoom);
		}
		
		// The announcement image is reloaded on each show when the room has one.
		String imageUrl = chatRoom.getLiveInfo().getAnnouncementUrl();
		if (imageUrl != null)
			clawPopup.loadFamilyImage(imageUrl);
		
		// Drops down below the top menu button.
		clawPopup.showAsDropDown(topMenuButton);
	}
	
	ViewClickCallback modeMenuInitListener = new ModeMenuInitializer(this);
	/**
	 * Creates the menu only once. The initializer builds its list, adapter and click handling, and
	 * the width is then set to 130 dp converted to pixels.
	 */
	public void initModeMenu(){
		if (modeMenu == null) {
			modeMenu = new VideoModeMenu(chatRoom);
		}
		
		modeMenu.show(modeMenuInitListener);
		modeMenu.setCustomWidth(AppUtils.dpToPx(chatRoom, 130));
	}

	public void onVideoSwitchClick() {
		if (hasMultipleModes) {
			if (modeMenu != null) {
				if (!modeMenu.isShowing()) {
					showModeMenu(true);
				}
			}
		} else {
			UiUtils.showToast("此房间暂没开通音视频模式切换", 1000); 
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.id_add_claw) {
			// A claw is sent only when notifyIfNotLogin returns false and checkNotCheating returns
			// true.
			if (!UiUtils.notifyIfNotLogin(chatRoom, R.string.visitor_dialog_tip2, 4)
					&& AppUtils.checkNotCheating(chatRoom))
				sendClaw();
		} else if (v.getId() == R.id.id_room_topmenu) {
			StatisticsLogger.logEvent95();
			showClawPopup();
			// Opening the top menu also hides the quality switch prompt.
			scheduleHideControls(false);
		} else if (v.getId() == R.id.follow) {
			if (!UiUtils.notifyIfNotLogin(chatRoom, R.string.visitor_dialog_tip2, 2)) {

				toggleFollow();
			}
		} else if (v.getId() == R.id.weeklystar) { // 周星入口
			showRankDialog();
		} else if (v.getId() == R.id.anchor) {
			StatisticsLogger.logEvent5();
			openPersonHome();
		} else if (v.getId() == R.id.video_fragment) {
			toggleAnchorInfo();
		} else if (v.getId() == R.id.back) {
			chatRoom.finish();
		} else if (v.getId() == R.id.btn_snatchparking) {// 抢车位
			StatisticsLogger.logEvent78Value(1);
			chatRoom.showParking(0);
		} else if (v.getId() == R.id.btn_snatchsofa) { // 抢沙发
			StatisticsLogger.logEvent77Value(1);
			chatRoom.showSofa(0);
		} else if (v.getId() == R.id.id_open_vedio) { // 打开视频
			// Picks the default mode, marking the first option as default if none is, then selects
			// it in the list and in the room.
			LiveOption defaultMode = pickDefaultMode();
			if(defaultMode != null)
			{
				modeListAdapter.setSelectedItem(defaultMode.title);
				chatRoom.selectOption(defaultMode);
			}
		} else if (v.getId() == R.id.id_videoswitch_close) { // 关闭画质切换提示
			scheduleHideControls(false);
		}
	}
	
}
