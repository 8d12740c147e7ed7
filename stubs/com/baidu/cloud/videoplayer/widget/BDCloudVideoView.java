// Stand-in for the Baidu Cloud player SDK's video view (native, not served): a view that draws nothing and plays its
// source through the BDCloudMediaPlayer stand-in; start() and seekTo() given before the source is prepared take effect then.
package com.baidu.cloud.videoplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.cloud.media.player.BDCloudMediaPlayer;
import com.baidu.cloud.media.player.IMediaPlayer;

import java.io.IOException;

/**
 * A start() given before preparation is remembered in startWhenPrepared, and a seekTo() in
 * seekWhenPrepared. When the player reports prepared, the stored seek runs first (only if above
 * 0), then the caller's prepared listener, then start. setVideoPath clears all three; stopPlayback
 * clears the prepared and start flags only. A path whose setDataSource throws IOException is
 * dropped with no prepareAsync and no error callback.
 */
public class BDCloudVideoView extends FrameLayout {
    private final BDCloudMediaPlayer player;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private boolean prepared;
    private boolean startWhenPrepared;
    private int seekWhenPrepared;

    public BDCloudVideoView(Context context) {
        this(context, null);
    }

    public BDCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        player = new BDCloudMediaPlayer(context);
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                prepared = true;
                if (seekWhenPrepared > 0) {
                    player.seekTo(seekWhenPrepared);
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(mp);
                }
                if (startWhenPrepared) {
                    player.start();
                }
            }
        });
    }

    public void setVideoPath(String path) {
        player.reset();
        prepared = false;
        startWhenPrepared = false;
        seekWhenPrepared = 0;
        try {
            player.setDataSource(path);
        } catch (IOException e) {
            return;
        }
        player.prepareAsync();
    }

    public void start() {
        startWhenPrepared = true;
        if (prepared) {
            player.start();
        }
    }

    public void pause() {
        startWhenPrepared = false;
        player.pause();
    }

    public void stopPlayback() {
        player.reset();
        prepared = false;
        startWhenPrepared = false;
    }

    public void seekTo(int msec) {
        if (prepared) {
            player.seekTo(msec);
        } else {
            seekWhenPrepared = msec;
        }
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public int getCurrentPosition() {
        return (int) player.getCurrentPosition();
    }

    public int getDuration() {
        return (int) player.getDuration();
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        player.setOnCompletionListener(listener);
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        player.setOnErrorListener(listener);
    }
}
