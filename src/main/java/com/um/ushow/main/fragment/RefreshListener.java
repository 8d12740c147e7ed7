/*
 * Pull-to-refresh callbacks for the room list fragment: they drive its page counter and record the
 * time of each full refresh.
 */
package com.um.ushow.main.fragment;

import com.um.ushow.main.pulltorefresh.PullToRefreshListener;

/**
 * 刷新监听器
 */
class RefreshListener implements PullToRefreshListener {
    final RoomListFragment fragment;

    RefreshListener(RoomListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.page = 1;
        fragment.requestPage();
        // The stamp is taken after the request is issued, in epoch milliseconds.
        fragment.lastRefreshTime = System.currentTimeMillis();
    }

    @Override
    public void onLoadMore() {
        fragment.page++;
        fragment.requestPage();
    }
}
