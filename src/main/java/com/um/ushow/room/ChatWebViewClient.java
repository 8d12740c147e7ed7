package com.um.ushow.room;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class ChatWebViewClient extends WebViewClient {
    final ChatMsgProcesser this_;

    public ChatWebViewClient(ChatMsgProcesser roomActivity2, ChatMsgProcesser aThis) {
        super();
        this_ = roomActivity2;
    }

    /**
     * Every link goes to the callback. Returning true stops the web view from loading it, even
     * with no callback set.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (this_.mCallBack != null) {
            this_.mCallBack.onUrlClicked(url);
        }
        return true;
    }
}
