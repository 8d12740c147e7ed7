/*
 * Plays a GIF once. setGifPath decodes the file and records the start time. onDraw picks the frame
 * from elapsed uptime and redraws every 40 ms until the duration is reached. The listener gets
 * resetEffect when decoding fails, showEffectView at start, and onAnimationEnd after the last
 * frame.
 */
package com.um.ushow.room.gifdecode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.view.View;

/** 播放一次 GIF 礼物特效：解码后开始时回调 showEffectView，播完回调 onAnimationEnd */
public class GifView extends View {

    private final boolean fullScreen;
    private GifPlayListener listener;
    private Movie movie;
    private long startTime;
    private int displayWidth;
    private int displayHeight;

    public GifView(Context context, boolean fullScreen) {
        super(context);
        this.fullScreen = fullScreen;
    }

    public void setDisplaySize(int width, int height) {
        displayWidth = width;
        displayHeight = height;
    }

    /**
     * Set this before setGifPath, which reports failure or start immediately.
     */
    public void setListener(GifPlayListener listener) {
        this.listener = listener;
    }

    public void setGifPath(String path) {
        movie = Movie.decodeFile(path);
        // A zero duration would end playback on the first draw, so such files are handled like
        // decode failures.
        if (movie == null || movie.duration() <= 0) {
            movie = null;
            if (listener != null) {
                listener.resetEffect();
            }
            return;
        }
        startTime = SystemClock.uptimeMillis();
        if (listener != null) {
            listener.showEffectView();
        }
        invalidate();
    }

    /**
     * Clears the movie without calling onAnimationEnd; the next draw paints nothing.
     */
    public void stopPlaying() {
        movie = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            return;
        }
        long elapsed = SystemClock.uptimeMillis() - startTime;
        // For example, a 2000 ms GIF started at uptime 10000 ends on the first draw at or after
        // 12000.
        if (elapsed >= movie.duration()) {
            movie = null;
            if (listener != null) {
                listener.onAnimationEnd();
            }
            return;
        }
        movie.setTime((int) elapsed);
        // Full screen stretches to the view; otherwise the display size is used, falling back to
        // the view size when 0. A 720 px target over a 240 px movie gives sx 3.0, and x and y
        // scale independently.
        float sx = (fullScreen ? getWidth() : (displayWidth > 0 ? displayWidth : getWidth())) / (float) movie.width();
        float sy = (fullScreen ? getHeight() : (displayHeight > 0 ? displayHeight : getHeight())) / (float) movie.height();
        canvas.save();
        canvas.scale(sx, sy);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        postInvalidateDelayed(40);
    }
}
