// Stand-in for the maker's native live-stream player com.um.media.UMMedia (a JNI library that cannot be had):
// it takes the stream URL and reports opened/playing/stopped, decodes and draws nothing (no video track).
package com.um.media;

import java.util.HashMap;
import java.util.Map;

import android.view.SurfaceView;

/**
 * Keeps per-id state in static maps. PlayerCreate hands out ids in increasing order, and
 * PlayerOpen rejects unknown ids and null or empty URLs. PlayerPlay succeeds only after a
 * successful open. PlayerClose forgets the URL but keeps the id, while PlayerRelease forgets both.
 */
public class UMMedia {

    public enum EPlayerEvent {
        EPlayerEvent_SetBufSize
    }

    private static final Map<Integer, String> urls = new HashMap<Integer, String>();
    private static final Map<Integer, Boolean> playing = new HashMap<Integer, Boolean>();
    private static int nextId = 1;

    public static synchronized int PlayerCreate(boolean audioOnly, boolean live, boolean hw, boolean loop) {
        int id = nextId++;
        playing.put(id, false);
        return id;
    }

    public static synchronized boolean PlayerOpen(int id, String url) {
        if (!playing.containsKey(id) || url == null || url.length() == 0) {
            return false;
        }
        urls.put(id, url);
        return true;
    }

    public static synchronized boolean PlayerPlay(int id) {
        if (!urls.containsKey(id)) {
            return false;
        }
        playing.put(id, true);
        return true;
    }

    public static synchronized void PlayerStop(int id) {
        playing.put(id, false);
    }

    public static synchronized void PlayerClose(int id) {
        urls.remove(id);
    }

    public static synchronized void PlayerRelease(int id) {
        urls.remove(id);
        playing.remove(id);
    }

    public static void PlayerSetVideoView(int id, SurfaceView view) {
    }

    public static void PlayerOnEvent(int id, int event, String option) {
    }

    public static boolean PlayerHasVideo(int id) {
        return false;
    }

    public static int PlayerGetVideoWidth(int id) {
        return 0;
    }

    public static int PlayerGetVideoHeight(int id) {
        return 0;
    }

    public static boolean PlayerIsCompleted(int id) {
        return false;
    }
}
