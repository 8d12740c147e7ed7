/*
 * Each message flips the chat-type view between the private-chat icon and an unread badge showing
 * the count. Repeated messages make the badge blink while tab 0 is current and unread messages
 * exist.
 */
package com.um.ushow.room;

import android.os.Handler;
import android.os.Message;

import com.library.youshow.R;

class UnreadBadgeHandler extends Handler {
    final ChatRoomActivity activity;

    UnreadBadgeHandler(ChatRoomActivity this_2) {
        activity = this_2;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // On other tabs, or with no unread messages, the message does nothing, and badgeBlink
        // keeps its last value.
        if (!(activity.currentTab != 0 || activity.unreadCount <= 0)) {
            if (activity.badgeBlink) {
                activity.chatTypeView.setBackgroundResource(R.drawable.goto_private_chat);
                activity.chatTypeView.setText("");
            } else {
                activity.chatTypeView.setBackgroundResource(R.drawable.unreadmsg_bg);
                activity.chatTypeView.setText(activity.unreadCount+"");
            }
            activity.badgeBlink = !activity.badgeBlink;
        }
    }
}
