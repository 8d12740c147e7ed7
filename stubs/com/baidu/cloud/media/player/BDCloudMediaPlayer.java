// Stand-in for the Baidu Cloud player SDK's BDCloudMediaPlayer (native decoder, not served). It decodes and shows nothing:
// prepareAsync() opens the source (file path, file:// or http URL) on a worker thread, reads the length of an mp4 from its
// moov/mvhd box (other sources, e.g. a live m3u8, have no end) and reports prepared; then the position runs with the clock
// while playing, and completion is reported at the end. A source that can't be opened reports an error.
package com.baidu.cloud.media.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class BDCloudMediaPlayer implements IMediaPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private String dataSource;
    private int session;
    private boolean prepared;
    private boolean playing;
    private long duration;
    private long position;
    private long startedAt;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            position = duration;
            playing = false;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(BDCloudMediaPlayer.this);
            }
        }
    };

    public BDCloudMediaPlayer(Context context) {
    }

    public void setDataSource(String path) throws IOException {
        dataSource = path;
    }

    @Override
    public String getDataSource() {
        return dataSource;
    }

    public void prepareAsync() {
        final int current = ++session;
        final String source = dataSource;
        new Thread() {
            @Override
            public void run() {
                long length = -1;
                try {
                    length = probe(source);
                } catch (Exception e) {
                    length = -1;
                }
                final long result = length;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (current != session) {
                            return;
                        }
                        if (result < 0) {
                            if (onErrorListener != null) {
                                onErrorListener.onError(BDCloudMediaPlayer.this, 1, 0);
                            }
                            return;
                        }
                        duration = result;
                        prepared = true;
                        if (onBufferingUpdateListener != null) {
                            onBufferingUpdateListener.onBufferingUpdate(BDCloudMediaPlayer.this, 100);
                        }
                        if (onPreparedListener != null) {
                            onPreparedListener.onPrepared(BDCloudMediaPlayer.this);
                        }
                    }
                });
            }
        }.start();
    }

    /** 时长(毫秒): mp4 的 mvhd; 不是 mp4 时为 0(没有终点) */
    private static long probe(String source) throws IOException {
        InputStream raw = source.startsWith("http") || source.startsWith("file:")
                ? new URL(source).openStream() : new FileInputStream(source);
        DataInputStream in = new DataInputStream(raw);
        try {
            long end = Long.MAX_VALUE;
            long read = 0;
            while (read + 8 <= end) {
                long size = in.readInt() & 0xffffffffL;
                int type = in.readInt();
                read += 8;
                if (size == 1) {
                    size = in.readLong() - 8;
                    read += 8;
                }
                if (type == 0x6d6f6f76) { // moov: its boxes follow
                    end = read + size - 8;
                    continue;
                }
                if (type == 0x6d766864) { // mvhd
                    boolean v1 = in.readInt() >>> 24 == 1;
                    in.skipBytes(v1 ? 16 : 8);
                    long scale = in.readInt() & 0xffffffffL;
                    long units = v1 ? in.readLong() : in.readInt() & 0xffffffffL;
                    return scale == 0 ? 0 : units * 1000 / scale;
                }
                long skip = size - 8;
                if (size < 8 || (read == 8 && type != 0x66747970 && type != 0x6d6f6f76)) {
                    return 0; // 不是 mp4
                }
                while (skip > 0) {
                    long n = in.skip(skip);
                    if (n <= 0) {
                        in.readByte();
                        n = 1;
                    }
                    skip -= n;
                }
                read += size - 8;
            }
            return 0;
        } catch (java.io.EOFException e) {
            return 0;
        } finally {
            in.close();
        }
    }

    public void start() {
        if (!prepared || playing) {
            return;
        }
        if (duration > 0 && position >= duration) {
            position = 0;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        schedule();
    }

    public void pause() {
        position = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(completion);
    }

    public void stop() {
        pause();
    }

    public void reset() {
        session++;
        pause();
        prepared = false;
        position = 0;
        duration = 0;
    }

    public void release() {
        reset();
    }

    public void seekTo(long msec) {
        position = Math.max(0, duration > 0 ? Math.min(msec, duration) : msec);
        startedAt = SystemClock.uptimeMillis();
        schedule();
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getCurrentPosition() {
        if (!playing) {
            return position;
        }
        long now = position + SystemClock.uptimeMillis() - startedAt;
        return duration > 0 ? Math.min(now, duration) : now;
    }

    public long getDuration() {
        return duration;
    }

    private void schedule() {
        handler.removeCallbacks(completion);
        if (playing && duration > 0) {
            handler.postDelayed(completion, duration - getCurrentPosition());
        }
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }
}
