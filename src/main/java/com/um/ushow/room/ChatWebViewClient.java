/*
 * Sends every URL the chat web view tries to load to the processer's callback instead of letting
 * the view navigate.
 */
package com.um.ushow.room;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class ChatWebViewClient extends WebViewClient {
    final ChatMsgProcesser processer;

    public ChatWebViewClient(ChatMsgProcesser roomActivity2, ChatMsgProcesser aThis) {
        super();
        processer = roomActivity2;
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (processer.mCallBack != null) {
            processer.mCallBack.onUrlClicked(url);
        }
        // Returning true stops the WebView from loading the URL itself, even when no callback is
        // set.
        return true;
    }
}
