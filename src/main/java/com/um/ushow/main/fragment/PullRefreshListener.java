/*
 * Connects pull-to-refresh gestures to paging. A refresh reloads from page 1 and load-more moves
 * to the next page; both call loadStorePage, which reads pageIndex.
 */
package com.um.ushow.main.fragment;

import com.um.ushow.main.pulltorefresh.PullToRefreshListener;

class PullRefreshListener implements PullToRefreshListener {
	final StoreFragment storeFragment;

	PullRefreshListener(StoreFragment storeFragment) {
		this.storeFragment = storeFragment;
	}

	@Override
	public void onRefresh() {
		storeFragment.pageIndex = 1;
		storeFragment.loadStorePage();
	}

	@Override
	public void onLoadMore() {
		storeFragment.pageIndex++;
		storeFragment.loadStorePage();
	}
}
