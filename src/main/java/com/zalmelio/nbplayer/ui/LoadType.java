package com.zalmelio.nbplayer.ui;

/**
 * Tells the 2000 message whether fetched items replace or extend the grid.
 */
public enum LoadType {
	REFRESH, // 下拉刷新
	LOAD,   // 加载更多
}
