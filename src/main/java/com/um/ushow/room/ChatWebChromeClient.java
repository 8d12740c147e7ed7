/*
 * A WebChromeClient that keeps a reference to its processer and leaves page-load progress updates
 * without any effect.
 */
package com.um.ushow.room;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ChatWebChromeClient extends WebChromeClient {
    final ChatMsgProcesser processer;

    public ChatWebChromeClient(ChatMsgProcesser roomActivity2, ChatMsgProcesser aThis) {
        super();
        processer = roomActivity2;
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }
}
