/*
 * Drives live video playback through a VideoPlayer onto a LiveSurfaceView and reports outcomes to
 * a LiveListener2. Calls follow an order: setSurfaceView, setListener, initStreamer, prepareLive,
 * then startLive once prepared is set. stopLive detaches the display and hands the player to
 * StopLiveTask, which clears prepared and stopping on the main thread when it finishes. The
 * surface callbacks attach or detach the display as the surface comes and goes.
 */
package com.um.ushow.room;

import android.os.AsyncTask;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.um.ushow.util.EventLogger;

public class LiveVideoController implements SurfaceHolder.Callback {

    VideoPlayer streamer;

    private LiveSurfaceView surfaceView;

    boolean prepared;
    boolean stopping = false;

    LiveListener2 listener;

    private AsyncTask prepareTask;

    public LiveVideoController() {
    }

    public void setSurfaceView(LiveSurfaceView cameraPreviewSurface) {
        surfaceView = cameraPreviewSurface;
        if (surfaceView != null) {
            surfaceView.getHolder().addCallback(this);
        }
    }

    public void setListener(LiveListener2 listener) {
        this.listener = listener;
    }

    public void initStreamer(String url, long mBufferSize) {
        streamer = new VideoPlayer();
        streamer.setUrl(url);
        // The listener is read here, so setListener must be called before initStreamer for the
        // player to get it.
        streamer.setListeners(this, listener);
        streamer.setBufferSize(mBufferSize);
    }

    public void startLive(int[] previewSize) {
        EventLogger.logEvent("LiveVideo", "start XXXXXXXXXXXXXXXXXXXXXXXX");
        // Without preparation, setup and play are skipped and the result rests only on isPlaying,
        // so a player that is not playing reports onLiveFailed with code 4.
        if (prepared) {
            // If the surface does not exist yet, surfaceCreated attaches the display later, since
            // by then the player is playing.
            if (surfaceView.isCreated()) {
                streamer.setDisplay(surfaceView);
            }

            streamer.scaleToVideo(previewSize, surfaceView);

            streamer.play();
        }
        if (streamer.isPlaying()) {
            listener.onLiveStarted(this, 2);
        } else {
            listener.onLiveFailed(this, 4);
        }
    }

    public void prepareLive(int[] previewSize, boolean recording) {
        prepared = false;
        stopping = false;
        EventLogger.logEvent("LiveVideo", "live XXXXXXXXXXXXXXXXXXXXXXXX");
        // An earlier prepare still in flight is cancelled so that only the newest task prepares
        // the player.
        if (prepareTask != null && !prepareTask.isCancelled()) {
            prepareTask.cancel(true);
        }
        prepareTask = new PrepareLiveTask(this, recording, previewSize).execute();
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isStreaming() {
        return streamer == null ? false : streamer.isPlaying();
    }

    public void stopLive() {
        // The stopping flag makes repeated calls do nothing until StopLiveTask clears it.
        if (this.streamer == null || stopping)
            return;

        stopping = true;

        this.streamer.setDisplay((SurfaceView) null);
        if (prepareTask != null && !prepareTask.isCancelled()) {
            prepareTask.cancel(true);
        }

        // Nulling the field at once makes isStreaming return false and the surface callbacks
        // ignore the old player while the background stop runs.
        VideoPlayer streamerCopy = this.streamer;
        this.streamer = null; // the copy is stopped and released in the background

        new StopLiveTask(this, streamerCopy).execute();

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    	EventLogger.logEvent("LiveVideo", "surfaceCreated holder=" + holder);
        if (streamer != null && streamer.isPlaying()) {
            streamer.setDisplay(surfaceView);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    	EventLogger.logEvent("LiveVideo", "surfaceDestroyed holder=" + holder);
        // While stopping, stopLive has already detached the display, so the player is left alone
        // here.
        if (streamer != null && !stopping) {
            streamer.setDisplay((SurfaceView) null);
        }
    }
}
