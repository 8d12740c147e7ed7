/*
 * Loads URLs into the owner's web view from messages. A message with what 1 and a non-empty String
 * obj is loaded, and every other message is dropped.
 */
package com.um.ushow.room;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

class WebViewHandler extends Handler {
    final ChatMsgProcesser processer;
    ChatMsgProcesser owner;

    public WebViewHandler(ChatMsgProcesser roomActivity2, ChatMsgProcesser aThis) {
        super();
        processer = roomActivity2;
        owner = aThis;
    }

    /**
     * Overriding dispatchMessage means neither handleMessage nor posted Runnables ever run through
     * this handler.
     */
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (msg.obj != null && (msg.obj instanceof String)) {
                    String url = (String) msg.obj;
                    if (!TextUtils.isEmpty(url)) {
                        // Loads into the owner passed as the second constructor argument.
                        owner.getWebView().loadUrl(url);
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }

}
