// Stand-in for the Baidu Cloud player SDK's BDCloudMediaPlayer (native decoder, not served). It decodes and shows nothing:
// prepareAsync() opens the source (file path, file:// or http URL) on a worker thread, reads the length of an mp4 from its
// moov/mvhd box, or of an HLS playlist that ends (#EXT-X-ENDLIST) from its #EXTINF lengths (other sources, e.g. a
// live m3u8, have no end) and reports prepared; then the position runs with the clock
// while playing, and completion is reported at the end. A source that can't be opened reports an error.
package com.baidu.cloud.media.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * Each prepareAsync increments session and probes the source on a new thread; the posted result is
 * dropped if reset or another prepareAsync has changed session meanwhile. While playing, the
 * position is the saved position plus uptime since startedAt, and schedule posts completion for
 * the remaining time only when duration is above zero, so a source of length zero plays without
 * ever completing.
 */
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

    /** 时长(毫秒): mp4 的 mvhd, 有终点的 m3u8 各段之和; 其他(直播)为 0(没有终点) */
    private static long probe(String source) throws IOException {
        InputStream raw = new BufferedInputStream(source.startsWith("http") || source.startsWith("file:")
                ? new URL(source).openStream() : new FileInputStream(source));
        raw.mark(8);
        byte[] head = new byte[7];
        int got = 0;
        int r;
        while (got < head.length && (r = raw.read(head, got, head.length - got)) > 0) {
            got += r;
        }
        raw.reset();
        if (got == head.length && "#EXTM3U".equals(new String(head, "UTF-8"))) {
            return playlistLength(new BufferedReader(new InputStreamReader(raw, "UTF-8")));
        }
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

    private static long playlistLength(BufferedReader in) throws IOException {
        try {
            double seconds = 0;
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (line.startsWith("#EXTINF:")) {
                    seconds += Double.parseDouble(line.substring(8).split(",")[0]);
                } else if (line.startsWith("#EXT-X-ENDLIST")) {
                    return (long) (seconds * 1000);
                }
            }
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
