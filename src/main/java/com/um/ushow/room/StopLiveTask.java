/*
 * Stops and then releases a VideoPlayer off the main thread, and afterwards clears the
 * controller's prepared and stopping flags on the main thread. doInBackground and onPostExecute
 * only cast and hand off to the typed helpers.
 */
package com.um.ushow.room;

import android.os.AsyncTask;

import com.um.ushow.util.EventLogger;

class StopLiveTask extends AsyncTask {

    final LiveVideoController controller;
    private final VideoPlayer streamer;

    StopLiveTask(LiveVideoController controller, VideoPlayer streamer) {
        this.controller = controller;
        this.streamer = streamer;
    }

    protected Boolean stopInBackground(Object... objs) {
        EventLogger.logEvent("LiveVideo", "stop begin");
        // Both steps check for null, so a task given no player still logs and reports success.
        if (streamer != null) {
            streamer.stop();
        }
        EventLogger.logEvent("LiveVideo", "stop end");

        EventLogger.logEvent("LiveVideo", "release begin");
        if (streamer != null) {
            streamer.release();
        }
        EventLogger.logEvent("LiveVideo", "release end");

        return true;
    }

    protected void handleStopResult(Boolean result) {
        super.onPostExecute(result);
        EventLogger.logEvent("LiveVideo", "stop onPostExecute");
        // Clearing stopping here, after the release, lets a later stopLive call act again.
        controller.prepared = false;
        controller.stopping = false;
    }

    @Override
    protected Object doInBackground(Object... objs) {
        return stopInBackground(objs);
    }

    @Override
    protected void onPostExecute(Object o) {
        handleStopResult((Boolean) o);
    }
}
