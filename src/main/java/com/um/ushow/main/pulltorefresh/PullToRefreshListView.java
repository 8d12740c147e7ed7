/*
 * A ListView with a loading text at the top for refresh and at the bottom for load more. Releasing
 * after a downward pull of more than 150 pixels at the top, or scrolling to the last row, calls
 * the listener. The refreshing and loadingMore flags block repeat calls until onRefreshComplete or
 * onLoadMoreComplete clears them.
 */
package com.um.ushow.main.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.library.youshow.R;

/**
 * 下拉刷新、滑到底部加载更多的列表。
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

    private PullToRefreshListener listener;
    private final TextView headerView;
    private final TextView footerView;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerView = new TextView(context);
        headerView.setText(R.string.xlistview_header_hint_loading);
        headerView.setPadding(0, 20, 0, 20);
        headerView.setGravity(android.view.Gravity.CENTER);
        headerView.setVisibility(View.GONE);
        footerView = new TextView(context);
        footerView.setText(R.string.xlistview_header_hint_loading);
        footerView.setPadding(0, 20, 0, 20);
        footerView.setGravity(android.view.Gravity.CENTER);
        footerView.setVisibility(View.GONE);
        // a list keeps the height of a hidden header or footer: hide them inside a holder
        FrameLayout headerHolder = new FrameLayout(context);
        headerHolder.addView(headerView);
        FrameLayout footerHolder = new FrameLayout(context);
        footerHolder.addView(footerView);
        // Header and footer are added with null data and are not selectable, so getItemAtPosition
        // returns null for them and they cannot be clicked.
        addHeaderView(headerHolder, null, false);
        addFooterView(footerHolder, null, false);
        setOnScrollListener(this);
    }

    public void setPullToRefreshListener(PullToRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the same field as setPullToRefreshListener, so whichever is called last wins.
     */
    public void setOnRefreshListener(PullToRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /**
     * Only shows or hides the header. The refreshing flag is left unchanged, so a pull can still
     * start a refresh.
     */
    public void setLoading(boolean loading) {
        headerView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    public void showRefreshing() {
        refreshing = true;
        headerView.setVisibility(View.VISIBLE);
    }

    /** 显示刷新状态并通知刷新 */
    public void startRefresh() {
        // The listener runs synchronously here, inside the caller's call.
        showRefreshing();
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void onRefreshComplete() {
        refreshing = false;
        headerView.setVisibility(View.GONE);
    }

    public void onLoadMoreComplete() {
        loadingMore = false;
        footerView.setVisibility(View.GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            // For example, down at 100 and up at 300 gives 200, which is more than 150. With the
            // first row visible and no refresh running, a refresh starts.
            if (refreshEnabled && !refreshing && getFirstVisiblePosition() == 0 && ev.getY() - downY > 150) {
                startRefresh();
            }
        }
        // The event is always passed on to ListView, so scrolling and clicks keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount includes the header and footer holders, so more than 2 means at least one
        // data row. No load more starts while a refresh is running.
        if (loadMoreEnabled && !loadingMore && !refreshing && listener != null && totalItemCount > 2
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // Set before calling the listener so that further onScroll calls at the bottom do not
            // fire again.
            loadingMore = true;
            footerView.setVisibility(View.VISIBLE);
            listener.onLoadMore();
        }
    }
}
