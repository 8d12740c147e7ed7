/*
 * FrameLayout that rotates its children, starting a Timer when attached and cancelling it when
 * detached. The Timer's task fires after 3 s and then every 3 s. tick() shows the next child and
 * hides the rest, and the handler is the route back to the UI thread, because Timer tasks run on a
 * background thread.
 */
package com.um.ushow.views;

import java.util.Timer;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** 定时轮流显示子视图的容器 */
public class ViewContainer extends FrameLayout {

    Handler handler = new ContainerHandler(this);
    private Timer timer;
    private int current;

    public ViewContainer(Context context) {
        super(context);
    }

    public ViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new Timer is created on each attach; the detach path cancels it, so re-attaching does
        // not leave two running.
        timer = new Timer();
        timer.schedule(new ContainerTimerTask(this), 3000, 3000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    void tick() {
        int count = getChildCount();
        if (count < 2) {
            return;
        }
        // With 3 children, current 2 wraps to 0; the first tick from 0 shows child 1. With fewer
        // than 2 children the visibility set in layout is left as it is.
        current = (current + 1) % count;
        for (int i = 0; i < count; i++) {
            getChildAt(i).setVisibility(i == current ? VISIBLE : GONE);
        }
    }
}
