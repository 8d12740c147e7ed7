/*
 * Shows a number as a Toast, then counts down once per second on a Handler and cancels the Toast
 * when the count reaches zero. start() shows the given value, but the length of the countdown
 * comes from the constructor's seconds. release() stops the countdown and drops the Activity so
 * later show() calls do nothing.
 */
package com.um.ushow.views;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

/** 倒计时提示：start(n) 显示 n 并开始倒数，到 0 或 stop() 结束 */
public class CountdownView {

    private Activity activity;
    private final int seconds;
    /**
     * Bound to the looper of the thread that constructs this object, so it must be built on a
     * thread with a looper such as the UI thread.
     */
    private final Handler handler = new Handler();
    private int remain;
    private Toast toast;

    private final Runnable tick = new Runnable() {
        public void run() {
            // With seconds = 3, ticks at 1 s and 2 s reschedule, and the tick at 3 s reaches 0 and
            // calls stop(), which hides the Toast.
            remain--;
            if (remain > 0) {
                handler.postDelayed(this, 1000);
            } else {
                stop();
            }
        }
    };

    public CountdownView(Activity activity, int seconds) {
        this.activity = activity;
        this.seconds = seconds;
    }

    public void start(int value) {
        // Clears any pending tick and the old Toast first, so a restart never runs two countdowns.
        stop();
        show(value);
        remain = seconds;
        handler.postDelayed(tick, 1000);
    }

    public void show(int value) {
        if (activity == null || activity.isFinishing() || value <= 0) {
            return;
        }
        toast = Toast.makeText(activity, String.valueOf(value), Toast.LENGTH_SHORT);
        toast.show();
    }

    public void stop() {
        handler.removeCallbacks(tick);
        remain = 0;
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    public void release() {
        stop();
        activity = null;
    }
}
