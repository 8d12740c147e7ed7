/*
 * Plays a radio node's stream in a background StandOut window through a single BDCloudMediaPlayer,
 * picking the live or replay URL by type and restarting the player with stop, reset, setDataSource
 * and an asynchronous prepare. The listeners set in createAndAttachView start playback once
 * prepared and show a toast on completion. A one-second Timer adds to seekProcess while the static
 * isTimerWait flag is false. Full buffering or preparation starts the timer, while lower buffering
 * or a pause stops it.
 */
package com.tv.nbplayer.fm;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.cloud.media.player.BDCloudMediaPlayer;
import com.baidu.cloud.media.player.IMediaPlayer;
import com.tv.nbplayer.bean.FMNodesBean;
import com.zalmelio.nbplayer.data.IData;
import com.zalmelio.nbplayer.utils.Logger;
import com.xgyybfq1.oppo.va.R;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.constants.StandOutFlags;
import wei.mark.standout.ui.Window;

/**
 * FM 后台播放服务
 * */
public class FMBackgroundService extends FMService implements IData {

	private BDCloudMediaPlayer bVideoView;
	private String type = "";
	private String url = "";

	private Context context;
	private final String time = "";
	private final String duration = "0";
	private final int position = 0;

	private int heightPixels;
	private int widthPixels;
	private int winHeight;

	private FMNodesBean fmNodesBean;
	/**
	 * Screen height is divided by this reference height to give the bili scale factor.
	 */
	private final float baseHeight = 1280f;// 基准高度
	private float bili = 1f;
	/**
	 * Static, so every MyTimerTask instance reads the same flag on each tick.
	 */
	private static boolean isTimerWait;
	private Timer timer;
	private MyTimerTask timerTask;
	/**
	 * Reset to 0 on each playFm.
	 */
	private int seekProcess = 0;// 快进，快退时间

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		heightPixels = dm.heightPixels;
		widthPixels = dm.widthPixels;
		bili = heightPixels / baseHeight;

		// A 1920-pixel-high screen gives bili 1.5 and winHeight 300; a 720-pixel screen gives
		// 0.5625 and, after truncation, 112.
		winHeight = (int) (bili * 200);
	}

	@Override
	public void createAndAttachView(int id, RelativeLayout frame) {
		Logger.debug("createAndAttachView");
		LayoutInflater mInflater = LayoutInflater.from(context);
		// With a null root the attach flag has no effect, so layout params are set by hand below:
		// full width and winHeight tall.
		View containerView = mInflater.inflate(R.layout.fm, null, true);

		LinearLayout la_xia = (LinearLayout) containerView
				.findViewById(R.id.la_xia);
		// Replaces any earlier player; only this instance gets the listeners below.
		bVideoView = new BDCloudMediaPlayer(context);
		containerView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, winHeight));

		frame.addView(containerView);

		// 监听缓冲进度百分比
		this.bVideoView.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(IMediaPlayer arg0, int percent) {
				// Only a full 100 percent buffer keeps the counter running.
				if (percent == 100) {
					startTimer();
				} else {
					stopTimer();
				}
			}
		});

		this.bVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(IMediaPlayer arg0) {
				// Reached after prepareAsync in playFm or restartFm.
				bVideoView.start();
				System.out.println("准备完成:" + arg0.getDataSource());
				 startTimer();

			}
		});

		this.bVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(IMediaPlayer arg0) {
				System.out.println("播放完成:" + arg0.getDataSource());
				// The toast text depends on the type stored by the last playFm.
				if ("PLAY_TYPE_LIVE".equals(type)) {
					Toast.makeText(context, "亲，节目正在维护，暂时不能播放哦！",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "亲，已经播放完了或者不支持回播哦！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		this.bVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
			public boolean onError(IMediaPlayer mp, int what, int extra) {
				System.out.println("fm setOnErrorListener");
				// Returning false reports the error as not handled.
				return false;
			}
		});
	}

	@Override
	public StandOutWindow.StandOutLayoutParams getParams(int id, Window window) {
		// Gives the window a 1 by 1 size at position 0,0.
		return new StandOutWindow.StandOutLayoutParams(id, 1, 1, 0, 0);
	}

	@Override
	public int getFlags(int id) {
		// Adds to the base flags: no close, maximize, title or resize decoration, no focus
		// indicator, and hiding allowed.
		return super.getFlags(id) 
				| StandOutFlags.FLAG_DECORATION_CLOSE_DISABLE
				| StandOutFlags.FLAG_WINDOW_FOCUS_INDICATOR_DISABLE 
				| StandOutFlags.FLAG_DECORATION_MAXIMIZE_DISABLE
				| StandOutFlags.FLAG_DECORATION_TITLE_DISABLE 
				| StandOutFlags.FLAG_DECORATION_RESIZE_DISABLE
				| StandOutFlags.FLAG_WINDOW_HIDE_ENABLE;
	}

	@Override
	protected void playFm(FMNodesBean fmNodesBean, String type) {
		this.type = type;
		this.fmNodesBean = fmNodesBean;

		// Any type other than PLAY_TYPE_LIVE, including null, takes the replay URL.
		if ("PLAY_TYPE_LIVE".equals(type)) {
			this.url = fmNodesBean.getLiveUrl();
		} else {
			this.url = fmNodesBean.getReplayUrl();
		}
		seekProcess = 0;

		if (bVideoView == null) {
			bVideoView = new BDCloudMediaPlayer(context);

		}
		System.out.println("fm url :" + url);
		// Stop and reset return the player to idle so it accepts a new source; a setDataSource
		// failure is only printed, and prepareAsync still runs.
		bVideoView.stop();
		this.bVideoView.reset();
		try {
			this.bVideoView.setDataSource(url);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Prepare video for play
		this.bVideoView.prepareAsync();
	}

	@Override
	protected boolean isPlayFm() {
		return bVideoView != null && bVideoView.isPlaying();
	}

	@Override
	protected void pauseFm() {
		if (bVideoView != null && bVideoView.isPlaying()) {
			bVideoView.pause();
			stopTimer();
		}
	}

	@Override
	protected void resumeFm() {
		if (bVideoView != null) {
			bVideoView.start();
		}
	}

	@Override
	protected void stopFm() {
		if (bVideoView != null) {
			bVideoView.stop();
		}
	}

	@Override
	protected void seekTo(final int position) {
		// Live streams skip seeking.
		if ("PLAY_TYPE_LIVE".equals(type)) {
			return;
		}

		if (bVideoView != null) {
			bVideoView.pause();
			// The Handler uses the calling thread's looper; 200 ms after the pause it seeks and
			// restarts playback.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					bVideoView.seekTo(position);
					bVideoView.start();
				}
			}, 200);
		}
	}

	private boolean isLive() {
		return "PLAY_TYPE_LIVE".equals(type);
	}

	@Override
	protected int getWindowWidth() {
		return widthPixels;
	}

	@Override
	protected int getWindowHeight() {
		return winHeight;
	}

	@Override
	protected void restartFm() {
		// Replays the stored url and keeps type and seekProcess as they are.
		if (bVideoView != null) {
			bVideoView.stop();
			this.bVideoView.reset();
			try {
				this.bVideoView.setDataSource(url);
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Prepare video for play
			this.bVideoView.prepareAsync();
		}
	}

	private void startTimer() {
		// Running instances are cancelled first so only one task ticks; a cancelled TimerTask
		// cannot be scheduled again, hence the new objects.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}

		if (timer == null) {
			timer = new Timer();
		}

		if (timerTask == null) {
			timerTask = new MyTimerTask();
		}

		timerTask.start();

		// The first tick comes after 1 s and then every second, so 5 s at full buffer adds about 5
		// to seekProcess.
		timer.schedule(timerTask, 1000, 1000);
	}

	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (timerTask != null) {
			timerTask.cancel();
			// Setting the shared flag makes a tick that is already running skip its increment.
			timerTask.stop();
			timerTask = null;
		}
	}

	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			if (!isTimerWait) {
				seekProcess++;
			}
		}

		public void start() {
			isTimerWait = false;
		}

		public void stop() {
			isTimerWait = true;
		}
	}

	@Override
	public int getAppIcon() {
		return R.drawable.video_icon;
	}

	@Override
	public String getAppName() {
		return "FM";
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not offered; returns null.
		return null;
	}
}
