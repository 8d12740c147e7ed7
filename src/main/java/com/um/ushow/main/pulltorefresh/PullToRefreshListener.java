/*
 * Callbacks for pulling down to refresh and for reaching the end to load more.
 */
package com.um.ushow.main.pulltorefresh;

public interface PullToRefreshListener {
    void onRefresh();

    void onLoadMore();
}
