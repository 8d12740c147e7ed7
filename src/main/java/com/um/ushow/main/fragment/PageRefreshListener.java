/*
 * Pull-to-refresh callbacks for the attention fragment: both paths set the fragment's page counter
 * and then ask it to load that page.
 */
package com.um.ushow.main.fragment;

import com.um.ushow.main.pulltorefresh.PullToRefreshListener;

/**
 * 页面刷新监听器
 */
class PageRefreshListener implements PullToRefreshListener {
    final AttentionFragment fragment;

    PageRefreshListener(AttentionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.page = 1;
        fragment.requestPage();
    }

    @Override
    public void onLoadMore() {
        // Load more moves one page on, for example from 2 to 3.
        fragment.page++;
        fragment.requestPage();
    }
}
