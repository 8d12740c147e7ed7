/*
 * Base activity for sliding-menu screens that pauses ImageLoader while the user scrolls or flings.
 * Subclasses assign listView, mXListView or scrollView. On each resume, every one of them that is
 * non-null gets a PauseOnScrollListener built from the two pause flags. The flags are written to
 * the saved-state bundle and read back when the activity is recreated. A view must be assigned
 * before onResume for it to get a listener.
 */
package com.zalmelio.nbplayer;

import android.os.Bundle;
import android.widget.ListView;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.markmao.pulltorefresh.widget.XListView;
import com.markmao.pulltorefresh.widget.XScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * @Description: 滑动的Activity基类
 */

public class SlidingBaseActivity extends SlidingFragmentActivity {
    /**
     * imageLoader工具
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * 滑动暂停
     */
    protected boolean pauseOnScroll = false;

    /**
     * 惯性滑动是否暂停
     */
    protected boolean pauseOnFling = true;

    /**
     * key to store state
     */
    protected static final String STATE_PAUSE_ON_SCROLL = "STATE_PAUSE_ON_SCROLL";

    /**
     * key to store state
     */
    protected static final String STATE_PAUSE_ON_FLING = "STATE_PAUSE_ON_FLING";
    /**
     * 本地List
     */
    protected ListView listView;

    /**
     * XListView
     */
    protected XListView mXListView;

    /**
     * XScrollview
     */
    protected XScrollView scrollView;

    /**
     * Android restores state before onResume, so restored flags are in place when the listeners
     * are built; the defaults match the field initialisers.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            pauseOnScroll = savedInstanceState.getBoolean(STATE_PAUSE_ON_SCROLL, false);
            pauseOnFling = savedInstanceState.getBoolean(STATE_PAUSE_ON_FLING, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so listeners pick up the current flags and any view assigned since
        // the last resume.
        applyScrollListener();
    }

    /**
     * Views left null are skipped; each assigned view gets its own listener, which replaces any
     * scroll listener it had.
     */
    private void applyScrollListener() {
        if (mXListView != null) {
            mXListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling));
        }

        if (listView != null) {
            listView.setOnScrollListener(new PauseOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling));
        }

        if (scrollView != null) {
            scrollView.setOnScrollListener(new PauseOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_PAUSE_ON_SCROLL, pauseOnScroll);
        outState.putBoolean(STATE_PAUSE_ON_FLING, pauseOnFling);
    }
}
