/*
 * Every callback except getH5Param has a no-op default, so implementers override only what they
 * use. H5WebView calls them on the UI thread, but getH5Param runs on the JavaScript bridge thread.
 */
package com.um.h5game;

/** H5 游戏页面(JS 桥)的回调；房间的游戏窗口和固定网页各用其中一部分 */
public interface H5GameListener {
    default void onCloseGame() {
    }

    default void onShowGame(boolean show) {
    }

    default void onToggleInfo() {
    }

    default void onGameClose() {
    }

    default void onGameLoaded(boolean available) {
    }

    default void onGameStart() {
    }

    /**
     * Returning false lets the WebView load the URL itself.
     */
    default boolean handleUrl(String url) {
        return false;
    }

    default void openUrl(String url) {
    }

    H5Param getH5Param();
}
