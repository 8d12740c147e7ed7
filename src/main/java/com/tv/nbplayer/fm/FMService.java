/*
 * Base for a player service that runs in a floating window. Static helpers show or hide window 0
 * and send play, pause, resume, stop or seek intents to a concrete subclass. onStartCommand routes
 * each action to the matching abstract method that the subclass implements. The last command
 * intent is kept in a static field so that stopService can stop the service with it. Returning
 * START_STICKY lets the system restart the service with a null intent, and that calls restartFm if
 * this instance has already handled a command.
 */
package com.tv.nbplayer.fm;

import android.content.Context;
import android.content.Intent;

import com.tv.nbplayer.bean.FMNodesBean;

import wei.mark.standout.StandOutWindow;

public abstract class FMService extends StandOutWindow {

	public static final String ACTION_PLAY = "ACTION_PLAY";
	public static final String ACTION_PAUSE = "ACTION_PAUSE";

	public static final String ACTION_RESUME = "ACTION_RESUME";
	public static final String ACTION_STOP = "ACTION_STOP";
	public static final String ACTION_SEEK = "ACTION_SEEK";

	public final static String PLAY_FMNodesBean = "PLAY_FMNodesBean";

	public final static String PLAY_POSITION = "PLAY_POSITION";

	public final static String PLAY_TYPE = "PLAY_TYPE";
	public final static String PLAY_TYPE_LIVE = "PLAY_TYPE_LIVE";
	public final static String PLAY_TYPE_BACK = "PLAY_TYPE_BACK";

	/**
	 * Shared by all subclasses and overwritten by each command helper, so it holds the most recent
	 * command intent these helpers sent.
	 */
	public static Intent intent;

	/**
	 * Set by any non-null command, stop included, and never reset in this class.
	 */
	private boolean isPlay = false;

	public static void play(Context context,
			Class<? extends FMService> cls, FMNodesBean bean,String type) {
		// Window id 0 is shown first, then the play intent carries the serialized bean and the
		// live or playback type.
		show(context, cls, 0);
		intent = new Intent( context, cls).setAction(ACTION_PLAY)
				.putExtra(PLAY_FMNodesBean, bean).putExtra(PLAY_TYPE, type)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startService(intent);
	}

	public static void pause(Context context, Class<? extends FMService> cls) {
		intent = new Intent(context, cls).setAction(ACTION_PAUSE)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startService(intent);
	}

	public static void resume(Context context, Class<? extends FMService> cls) {
		show(context, cls, 0);
		intent = new Intent(context, cls).setAction(ACTION_RESUME)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startService(intent);
	}

	public static void stop(Context context, Class<? extends FMService> cls) {
		intent = new Intent(context, cls).setAction(ACTION_STOP)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startService(intent);
	}

	public static void seekTo(Context context,
			Class<? extends FMService> cls, int position) {
		// The position travels as an int extra, and onStartCommand reads it with 0 as the default.
		intent = new Intent(context, cls).setAction(ACTION_SEEK)
				.putExtra(PLAY_POSITION, position);
		context.startService(intent);
	}

	public static void finish(Context context,
			Class<? extends FMService> cls) {
		finish(context, cls, false);
	}

	public static void finish(Context context,
			Class<? extends FMService> cls, boolean stop) {
		// With stop true, the stop command is sent before the window is hidden; the two-argument
		// form only hides the window.
		if (stop) {
			stop(context, cls);
		}
		hide(context, cls, 0);
	}

	public static void stopService(Context context) {
		// Returns early when no helper has sent a command yet.
		if (intent == null)
			return;
		context.stopService(getCurrentIntent());
	}

	public static Intent getCurrentIntent() {
		return intent;
	}

	protected abstract boolean isPlayFm();

	protected abstract void stopFm();

	protected abstract void pauseFm();

	protected abstract void resumeFm();

	protected abstract void restartFm();

	protected abstract void playFm(FMNodesBean bean,String type);
	protected abstract void seekTo(int position);

	protected abstract int getWindowWidth();

	protected abstract int getWindowHeight();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		if (intent != null) {
			String action = intent.getAction();
			isPlay = true;
			if ((ACTION_PLAY).equals(action)) {
				FMNodesBean bean = (FMNodesBean) intent.getSerializableExtra(PLAY_FMNodesBean);
				String type = (String) intent.getStringExtra(PLAY_TYPE);
				// A running stream is stopped before the new bean plays, so a second play replaces
				// the first.
				if (isPlayFm()) {
					stopFm();
				}
				playFm(bean, type);
			} else if ((ACTION_PAUSE).equals(action)) {
				pauseFm();
			} else if ((ACTION_RESUME).equals(action)) {
				resumeFm();
			} else if ((ACTION_STOP).equals(action)) {
				stopFm();
			} else if ((ACTION_SEEK).equals(action)) {
				seekTo(intent.getIntExtra(PLAY_POSITION, 0));
			}
		} else {
			// A null intent arrives when the system restarts this sticky service.
			if (isPlay) {
				restartFm();
			}
		}
		return START_STICKY;
	}
}
