/*
 * Opens the controller's streamer in the background unless the CPU is legacy ARM, then on the main
 * thread stores the outcome in the controller's prepared flag and either starts live with the
 * stored preview size or reports failure code 3 to its listener.
 */
package com.um.ushow.room;

import android.os.AsyncTask;

import com.um.ushow.util.EventLogger;

class PrepareLiveTask extends AsyncTask {

    final LiveVideoController controller;
    private final boolean isRecording;
    private final int[] previewSize;

    PrepareLiveTask(LiveVideoController controller, boolean isRecording, int[] previewSize) {
        this.controller = controller;
        this.isRecording = isRecording;
        this.previewSize = previewSize;
    }

    protected Boolean prepareInBackground(Object... objs) {
        // Legacy ARM CPUs skip opening the streamer and go straight to the failure path.
        if (CpuFeatures.isLegacyArm()) {
            return false;
        }
        EventLogger.logEvent("LiveVideo", "live prepare begin");
        boolean result = controller.streamer.open(isRecording);
        EventLogger.logEvent("LiveVideo", "live prepare end");
        return result;
    }

    protected void handlePrepareResult(Boolean result) {
        super.onPostExecute(result);
        // Nothing is recorded or reported if the controller's streamer is null by the time this
        // runs.
        if (controller.streamer != null) {
            EventLogger.logEvent("LiveVideo", "live onPostExecute");
            controller.prepared = result;
            if (!result) {
                controller.listener.onLiveFailed(controller, 3);
            } else {
                controller.startLive(previewSize);
            }
        }
    }

    @Override
    protected Object doInBackground(Object... objs) {
        return prepareInBackground(objs);
    }

    @Override
    protected void onPostExecute(Object o) {
        handlePrepareResult((Boolean) o);
    }

}
