/*
 * Wraps a native UMMedia player identified by playerId, where 0 means no player exists and most
 * calls return early. The expected order is setUrl, open, play, then stop or release. setUrl must
 * come first because open reads url, and release closes the native player only if setUrl created
 * media. play starts a 2-second fixed-rate PlaybackCompletionTask, and both stop and release
 * cancel that timer.
 */
package com.um.ushow.room;

import android.view.SurfaceView;
import android.view.ViewGroup;

import com.um.media.UMMedia;
import com.um.ushow.util.EventLogger;

import java.util.Timer;

public class VideoPlayer {
    /**
     * Set by open from PlayerCreate and cleared to 0 by release.
     */
    int playerId = 0;

    private boolean playing;

    Timer progressTimer;

    LiveVideoController completionListener;

    LiveListener2 eventListener;

    /**
     * Tracks whether a surface was bound, so a null surface detaches the view only after an
     * earlier attach.
     */
    private boolean viewAttached = false;

    private UMMedia media;

    private String url;

    /**
     * The first run happens immediately and later runs follow every 2000 ms; each call creates a
     * new Timer and replaces the field.
     */
    private void startProgressPolling() {
        progressTimer = new Timer();
        PlaybackCompletionTask task = new PlaybackCompletionTask(this);
        progressTimer.scheduleAtFixedRate(task, 0L, 2000L);
    }

    /**
     * Sizes of 0 or less are ignored; for example, 4096 is sent as the option string
     * "bufsize=4096".
     */
    public void setBufferSize(long size) {
        if (size > 0L) {
            String opt = "bufsize=" + size;
            UMMedia.PlayerOnEvent(this.playerId, UMMedia.EPlayerEvent.EPlayerEvent_SetBufSize.ordinal(), opt);
        }
    }

    public void setDisplay(SurfaceView surface) {
        EventLogger.logEvent("LiveVideo", "setDisplay sv = " + surface);
        if (playerId != 0) {
            if (surface != null) {
                UMMedia.PlayerSetVideoView(playerId, surface);
                viewAttached = true;
            } else if (viewAttached) {
                UMMedia.PlayerSetVideoView(playerId, null);
                viewAttached = false;
            }
        }
    }

    public void setListeners(LiveVideoController controller, LiveListener2 listener) {
        completionListener = controller;
        eventListener = listener;
    }

    public void setUrl(String url) {
        this.url = url;
        media = new UMMedia();
    }

    /**
     * Only the width in bounds[0] is used, and the height keeps the video aspect ratio. For
     * example, a 640x360 video with a width of 1080 gives a ratio of 1.6875 and a height of 607.
     * With no video or no player, nothing changes.
     */
    protected void scaleToVideo(int[] bounds, SurfaceView renderView) {
        if ((bounds == null) || (playerId == 0)) {
            return;
        }
        if (!UMMedia.PlayerHasVideo(playerId)) {
            return;
        }
        float videoW = UMMedia.PlayerGetVideoWidth(playerId);
        float videoH = UMMedia.PlayerGetVideoHeight(playerId);

        ViewGroup.LayoutParams lp = renderView.getLayoutParams();
        int targetW = bounds[0];
        int targetH;
        if (videoW == targetW) {
            targetH = (int) videoH;
        } else {
            float ratio = targetW / videoW;
            targetH = (int) (ratio * videoH);
        }
        lp.width = targetW;
        lp.height = targetH;
        renderView.setLayoutParams(lp);
        renderView.invalidate();
    }

    /**
     * Polling starts only when the native play call succeeds.
     */
    public boolean play() {
        if (playerId == 0) {
            return false;
        }
        playing = UMMedia.PlayerPlay(playerId);
        if (playing) {
            startProgressPolling();
        }
        return playing;
    }

    /**
     * The first create flag is the inverse of isRecording. If creation returns 0, open returns
     * false and playerId stays 0.
     */
    public boolean open(boolean isRecording) {
        playerId = UMMedia.PlayerCreate(!isRecording, true, false, false);
        return playerId != 0 ? UMMedia.PlayerOpen(playerId, url) : false;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Unlike release, playerId is kept, so the native player can be played again.
     */
    public void stop() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        progressTimer = null;
        if (playerId != 0) {
            UMMedia.PlayerStop(playerId);
            playing = false;
        }
    }

    /**
     * The native close and release run only when media exists and a player was created; playerId
     * and playing are reset in every case.
     */
    public void release() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        progressTimer = null;
        if ((media != null) && (playerId != 0)) {
            UMMedia.PlayerClose(playerId);
            UMMedia.PlayerRelease(playerId);
            media = null;
        }
        playerId = 0;

        playing = false;
    }
}
