/*
 * Shows incoming gift effects one at a time over the chat room and queues the rest. dispatchEffect
 * routes by position: 1 plays a cached GIF, 4 hands a downloaded effect file to CocosGiftPlayer, 2
 * hands the gift image to the same player, and other positions go to playAnimEffect. When a
 * resource is not cached, GiftEffectCache loads it and reports back through onReady or onFailed.
 * The playing flag guards the single display slot. Players signal completion through onEnd,
 * onAnimationEnd or resetEffect, which post MSG_EFFECT_END to the handler, and playNextTask starts
 * the queue head only while nothing plays.
 */
package com.um.ushow.room.gift.effect;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.youshow.R;
import com.um.ushow.data.GiftInfo;
import com.um.ushow.data.RtfMsg;
import com.um.ushow.room.ChatRoomActivity;
import com.um.ushow.room.gifdecode.GifPlayListener;
import com.um.ushow.room.gifdecode.GifView;
import com.um.ushow.util.AppUtils;
import com.um.ushow.util.EventLogger;
import com.um.ushow.views.NumberTextView;

import java.util.ArrayList;

/**
 * Manages gift effect playing queue and display player.
 */
public class GiftEffectManager implements GifPlayListener, EffectListener,
    ResourceCallback {
  private static ArrayList pendingTasks = null;

  /**
   * Handler codes: effect finished, timed end of a GIF effect, and player ready to show.
   */
  static final int MSG_EFFECT_END = 1009;
  static final int MSG_PLAY_DONE = 1010;
  static final int MSG_PLAY_READY = 1011;

  /**
   * Activity context.
   */
  private ChatRoomActivity activity;

  /**
   * Parent layout holding effect view.
   */
  RelativeLayout rootLayout;

  /**
   * Parent layout holding effect view.
   */
  RelativeLayout gifContainer;

  /**
   * Android animation player.
   */
  AnimView animView;

  /**
   * GIF effect view.
   */
  GifView gifView;

  /**
   * Sequence effect player.
   */
  CocosGiftPlayer effectView;

  /**
   * Text showing user names.
   */
  private TextView flashText;

  /**
   * Text showing number of gifts.
   */
  NumberTextView numberText;

  /**
   * Gift effect data cache.
   */
  private GiftEffectCache resourceLoader = null;

  /**
   * Gift effect task queue.
   */
  protected ArrayList effectQueue = new ArrayList();

  /**
   * Playing state.
   */
  boolean playing = false;

  /**
   * Player callbacks become messages on this handler; release and reset clear it, which drops
   * pending timeouts and delayed starters.
   */
  private Handler handler = new EffectHandler(this);

  /**
   * Constructor.
   * 
   * @param activity
   *            - activity.
   * @param layout
   *            - layout holding the effect.
   */
  public GiftEffectManager(ChatRoomActivity activity, RelativeLayout layout) {
    this.activity = activity;
    rootLayout = layout;
    // The layout must hold the GIF container, name text and number views. Players go into
    // gifContainer, while rootLayout is sized and shown as a whole.
    gifContainer = (RelativeLayout) rootLayout
        .findViewById(R.id.id_gifviewparent);
    flashText = (TextView) rootLayout.findViewById(R.id.id_flashtextview);
    numberText = (NumberTextView) rootLayout.findViewById(R.id.id_giftnum);
    resourceLoader = new GiftEffectCache();
  }

  /**
   * Queues the effect task to be played later. At most five tasks are kept;
   * the oldest one is dropped.
   * 
   * @param giftInfo
   *            - gift info data.
   * @param message
   *            - gift message received.
   * @param position
   *            - effect type.
   */
  private void enqueueTask(GiftInfo giftInfo, RtfMsg message, int position) {
    // Once release has set the queue to null, new tasks are dropped silently.
    if (effectQueue != null) {
      // Cap of five: with five waiting, a sixth removes the head (the oldest) and is appended,
      // leaving five.
      if (effectQueue.size() >= 5) {
        effectQueue.remove(0);
        EventLogger.logEvent("GiftProcess",
            " addEffectTasks more than 5");
      }
      GiftEffectData data = new GiftEffectData(giftInfo, message, position);
      effectQueue.add(data);
    }
  }

  /**
   * Plays the sequence effect.
   * 
   * @param giftInfo
   *            - gift info data.
   * @param message
   *            - gift message received.
   * @param position
   *            - effect type.
   */
  void playGiftEffect(GiftInfo giftInfo, RtfMsg message, int position) {
    // A disabled effect, missing data or a display count of zero or less ends here without
    // queuing.
    if (activity.isGiftEffectDisabled()) {
      return;
    }
    if (giftInfo == null || message == null
        || message.getmDisplayNum() <= 0) {
      return;
    }

    String content;
    // While another effect plays, the request waits in the queue instead.
    if (playing) {
      enqueueTask(giftInfo, message, position);
    } else {
      // The old sequence player is released before a new one is built, so only one sits in the
      // container.
      if (effectView != null) {
        effectView.release();
      }
      effectView = null;
      gifContainer.removeAllViews();

      int layoutDirection = 0;
      // Gift type 3 centres the area (layout 0); every other type pins it to the top (layout 1).
      if (giftInfo.getmGiftType() == 3) {
        layoutDirection = 0;
      } else {
        layoutDirection = 1;
      }
      applyLayout(layoutDirection);

      effectView = new CocosGiftPlayer(activity, gifContainer);
      effectView.setListener(this);

      rootLayout.setBackgroundResource(0);
      rootLayout.setVisibility(View.VISIBLE);

      // Display the sender, the "gift", and the receiver.
      content = "<font color='#FFFFFF'>" + message.getmUserName() 
          + "</font>";
      content += "<font color='#FFFFFF'>" + "送给" 
          + "</font>";
      content += "<font color='#FFFFFF'>"
          + message.getmDesUserName() + "</font>";
      flashText.setText(Html.fromHtml(content));

      if (giftInfo.getmGiftType() == 3) {
        // Gift type 3 hides the name line.
        flashText.setVisibility(View.INVISIBLE);
      } else {
        flashText.setVisibility(View.VISIBLE);
      }

      numberText.setText("");
      numberText.showNumber("" + message.getmDisplayNum());
      numberText.setVisibility(View.INVISIBLE);

      EffectParam param = new EffectParam();
      // Position 4 plays the downloaded effect file as type 2; every other position plays the gift
      // image as type 1.
      if (position == 4) {
        param.type = 2;
        param.filePath = resourceLoader.getEffectFile(giftInfo
            .getmEffectUrl());
      } else {
        param.type = 1;
        param.filePath = GiftEffectCache.resolvePath(
            giftInfo.getmImageUrl(), giftInfo.getmId());
      }

      param.count = message.getmDisplayNum();

      // The slot is marked busy before play starts, so a completion reported by the player finds
      // it set.
      playing = true;
      effectView.play(param);
    }
  }

  /**
   * Plays the animation view effect.
   * 
   * @param giftInfo
   *            - gift info data.
   * @param message
   *            - gift message received.
   * @param position
   *            - effect type.
   */
  void playAnimEffect(GiftInfo giftInfo, RtfMsg message, int position) {
    if (activity.isGiftEffectDisabled()) {
      return;
    }
    if (giftInfo == null || message == null
        || message.getmDisplayNum() <= 0) {
      return;
    }

    String content;
    // Unlike dispatchEffect, an uncached image here is dropped rather than loaded or queued.
    if (!GiftEffectCache.isImageCached(giftInfo.getmImageUrl(),
        giftInfo.getmId())) {
      return;
    }
    if (playing) {
      enqueueTask(giftInfo, message, position);
    } else {
      if (animView != null) {
        animView.stopDrawing();
      }
      animView = null;
      gifContainer.removeAllViews();

      // Only position 2 builds a view; any other position returns after the old view and container
      // are cleared, with playing still false.
      if (position == 2) {
        animView = new StarEffectView(activity);
      }
      if (animView == null) {
        return;
      }

      int direction = 0;
      if (giftInfo.getmGiftType() == 3) {
        direction = 0;
      } else {
        direction = 1;
      }
      applyLayout(direction);

      animView.setEnabled(false);
      animView.setListener(this);
      gifContainer.addView(animView);
      rootLayout.setBackgroundResource(0);
      rootLayout.setVisibility(View.VISIBLE);

      String fileName = GiftEffectCache.resolvePath(
          giftInfo.getmImageUrl(), giftInfo.getmId());
      int number = message.getmDisplayNum();
      animView.loadResource(number, fileName);
      playing = true;
      content = "<font color='#FFFFFF'>" + message.getmUserName() 
          + "</font>";
      content += "<font color='#FFFFFF'>" + "送给" 
          + "</font>";
      content += "<font color='#FFFFFF'>"
          + message.getmDesUserName() + "</font>";
      flashText.setText(Html.fromHtml(content));

      numberText.setText("");
      numberText.showNumber("" + message.getmDisplayNum());
      numberText.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Peeks the task in the playing queue.
   * 
   * @return The task to play.
   */
  private GiftEffectData peekTask() {
    GiftEffectData data = null;
    // Returns null for an empty or released queue; the task stays queued until playNextTask
    // removes it.
    if (effectQueue != null && effectQueue.size() > 0) {
      data = (GiftEffectData) effectQueue.get(0);
    }
    return data;
  }

  /**
   * Plays next task in the queue if present.
   */
  final void playNextTask() {
    // Does nothing while an effect runs, so a running effect is never cut short.
    if (playing) {
      return;
    }
    GiftEffectData data = peekTask();
    if (data != null) {
      // Dispatch comes before removal; if dispatch queues the task again because its resource is
      // still loading, the new copy goes to the tail.
      dispatchEffect(data.giftInfo, data.message, data.position);
      effectQueue.remove(data);
    }
  }

  @Override
  public void resetEffect() {
    // Cancels a pending GIF timeout before the end signal, so that timeout is not delivered after
    // the effect has already ended.
    handler.removeMessages(MSG_PLAY_DONE);
    handler.sendEmptyMessage(MSG_EFFECT_END);
  }

  /**
   * Sets effect display according to gift info.
   * 
   * @param type
   *            Display layout type.
   */
  public void applyLayout(int type) {
    // The area is full display width by 240dp. Layout 0 centres it in the parent; any other value
    // aligns it to the top.
    WindowManager wm = activity.getWindowManager();
    wm.getDefaultDisplay().getHeight();
    int width = wm.getDefaultDisplay().getWidth();

    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0,
        0);

    params.width = width;
    params.height = AppUtils.dpToPx(activity, 240.0f);

    if (type == 0) {
      params.addRule(RelativeLayout.CENTER_IN_PARENT);
    } else {
      params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    }
    rootLayout.setLayoutParams(params);
    rootLayout.requestLayout();
  }

  /**
   * Plays the gif playback.
   * 
   * @param giftInfo
   *            - gift info data.
   * @param message
   *            - gift message received.
   */
  public void playGifEffect(GiftInfo giftInfo, RtfMsg message) {
    if (activity.isGiftEffectDisabled()) {
      return;
    }
    if (giftInfo == null || message == null
        || message.getmDisplayNum() <= 0) {
      return;
    }

    String content;
    // The GIF file must already be cached. dispatchEffect loads it first, so an uncached call here
    // is dropped.
    if (!GiftEffectCache.isCached(giftInfo.getmGifUrl())) {
      return;
    }
    if (playing) {
      enqueueTask(giftInfo, message, 1);
    } else {

      if (gifView != null) {
        gifView.stopPlaying();
      }
      gifView = null;
      gifContainer.removeAllViews();

      int direction = 0;
      if (giftInfo.getmGiftType() == 3) {
        direction = 0;
      } else {
        direction = 1;
      }
      applyLayout(direction);

      // Effect type 2 builds the view with false and, for display area 1, sizes it to screen width
      // by 240dp; other types build it with true.
      if (2 == giftInfo.getmEffectType()) {
        gifView = new GifView(activity, false);
        if (1 == giftInfo.getDisplayArea()) {
          gifView.setDisplaySize(
              AppUtils.getDisplay(activity).getWidth(),
              AppUtils.dpToPx(activity, 240.0F));
        }
      } else {
        gifView = new GifView(activity, true);
      }
      gifView.setEnabled(false);
      gifView.setListener(this);
      String file = GiftEffectCache.getCacheDir(giftInfo
          .getmGifUrl());
      gifView.setGifPath(file);
      gifContainer.addView(gifView);

      // GIF effects draw on the gif_bg background, which the other two paths clear with 0.
      rootLayout.setBackgroundResource(R.drawable.gif_bg);
      playing = true;
      content = "<font color='#EA4C89'>" + message.getmUserName() 
          + "</font>";
      content += "<font color='#FFFFFF'>" + "送给" 
          + "</font>";
      content += "<font color='#EA4C89'>"
          + message.getmDesUserName() + "</font>";
      flashText.setText(Html.fromHtml(content));

      numberText.setText("");
      numberText.showNumber("" + message.getmDisplayNum());
      // GIF playback also ends on a timer: the effect time in ms, but at least 20 s, e.g. 15000
      // gives 20000 and 30000 stays 30000.
      Message m = new Message();
      m.what = MSG_PLAY_DONE;
      int time = Math.max(20 * 1000, giftInfo.getmEffectTime());
      handler.sendMessageDelayed(m, time);
    }
  }

  @Override
  public void onReady(GiftInfo giftInfo, RtfMsg message, int position) {
    // Clears the loading flag for any position, so a later request for this gift can load again.
    if (position == 1) {
      giftInfo.mIsEffectLoading = false;
    } else {
      giftInfo.mIsEffectLoading = false;
    }
    // Starts after 100 ms via the handler, so reset or release can still cancel it.
    handler.postDelayed(new EffectStarter(this, position, giftInfo,
        message), 100L);
  }

  @Override
  public void showEffectView() {
    handler.sendEmptyMessage(MSG_PLAY_READY);
  }

  @Override
  public void onFailed(GiftInfo giftInfo, RtfMsg message, int position) {
    // Clears the loading and busy flags but starts nothing, so queued tasks wait for the next
    // playNextTask call.
    if (position == 1) {
      giftInfo.mIsEffectLoading = false;
    } else {
      giftInfo.mIsEffectLoading = false;
    }
    playing = false;
  }

  @Override
  public void onAnimationEnd() {
    // Sends the same end signal as onEnd and resetEffect, cancelling any GIF timeout first.
    handler.removeMessages(MSG_PLAY_DONE);
    handler.sendEmptyMessage(MSG_EFFECT_END);
  }

  @Override
  public void onStart() {
  }

  @Override
  public void onEnd() {
    handler.removeMessages(MSG_PLAY_DONE);
    handler.sendEmptyMessage(MSG_EFFECT_END);
  }

  /**
   * Dispatches the display effect.
   * 
   * @param giftInfo
   *            - gift info data.
   * @param message
   *            - gift message received.
   * @param position
   *            - effect type.
   */
  public void dispatchEffect(GiftInfo giftInfo, RtfMsg message, int position) {
    // A position 1 request with no GIF url is dropped.
    if (position == 1) {
      if (giftInfo.getmGifUrl() != null) {
        if (GiftEffectCache.isCached(giftInfo.getmGifUrl())) {
          playGifEffect(giftInfo, message);
        } else {
          // mIsEffectLoading on the GiftInfo allows one load per gift; further requests for it are
          // queued until onReady or onFailed clears the flag.
          if (!giftInfo.mIsEffectLoading) {
            giftInfo.mIsEffectLoading = true;
            resourceLoader.checkResource(giftInfo, message, this,
                position);
          } else {
            enqueueTask(giftInfo, message, position);
          }
        }
      }
    } else {
      // Position 4 checks the effect file through the cache instance; other positions check the
      // image by url and id.
      if (position == 4) {
        String url = giftInfo.getmEffectUrl();
        if (!resourceLoader.isEffectReady(url)) {
          if (!giftInfo.mIsEffectLoading) {
            giftInfo.mIsEffectLoading = true;
            resourceLoader.checkResource(giftInfo, message, this,
                position);
          } else {
            enqueueTask(giftInfo, message, position);
          }
        } else {
          playGiftEffect(giftInfo, message, position);
        }

      } else {
        if (!GiftEffectCache.isImageCached(
            giftInfo.getmImageUrl(), giftInfo.getmId())) {
          if (!giftInfo.mIsEffectLoading) {
            giftInfo.mIsEffectLoading = true;
            resourceLoader.checkResource(giftInfo, message, this,
                position);
          } else {
            enqueueTask(giftInfo, message, position);
          }
        } else {
          // Cached images for position 2 go to the sequence player; the remaining positions go to
          // the animation path.
          if (position == 2) {
            playGiftEffect(giftInfo, message, position);
          } else {
            playAnimEffect(giftInfo, message, position);
          }
        }
      }
    }
  }

  /**
   * Release the effects. Called when exiting.
   */
  public void release() {
    // Final teardown: uses the constructor's views without null checks, and nulls the queue so
    // later enqueueTask calls are ignored.
    rootLayout.setVisibility(View.GONE);
    if (gifView != null) {
      gifView.stopPlaying();
      gifView.setVisibility(View.GONE);
      gifView = null;
    }

    if (animView != null) {
      animView.stopDrawing();
      animView.setVisibility(View.GONE);
      animView = null;
    }

    if (effectView != null) {
      effectView.release();
      effectView = null;
    }

    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
    }
    gifContainer.removeAllViews();
    playing = false;
    effectQueue.clear();
    effectQueue = null;
  }

  /**
   * Resets and releases the effects.
   */
  public void reset() {
    // Unlike release, keeps the queue object and null-checks the layouts, so the manager can take
    // new effects afterwards.
    if (effectQueue != null) {
      effectQueue.clear();
    }
    if (gifView != null) {
      gifView.stopPlaying();
      gifView.setVisibility(View.GONE);
      gifView = null;
    }
    if (animView != null) {
      animView.stopDrawing();
      animView.setVisibility(View.GONE);
      animView = null;
    }
    if (effectView != null) {
      effectView.release();
      effectView = null;
    }

    if (rootLayout != null) {
      rootLayout.setVisibility(View.GONE);
    }
    if (gifContainer != null) {
      gifContainer.removeAllViews();
    }
    playing = false;
    // Drops timeouts, end signals and delayed starters still pending from the stopped effect.
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
    }
  }
}
