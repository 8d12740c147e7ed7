package com.um.ushow.room;

import android.os.Handler;
import android.os.Message;

import com.library.youshow.R;

class UnreadBadgeHandler extends Handler {
    final ChatRoomActivity this_;

    UnreadBadgeHandler(ChatRoomActivity this_2) {
        this_ = this_2;
    }

    /**
     * On tab 0 with unread messages, each message flips the badge between the private-chat icon
     * and the unread count. Otherwise nothing changes.
     */
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (!(this_.currentTab != 0 || this_.unreadCount <= 0)) {
            if (this_.badgeBlink) {
                this_.chatTypeView.setBackgroundResource(R.drawable.goto_private_chat);
                this_.chatTypeView.setText("");
            } else {
                this_.chatTypeView.setBackgroundResource(R.drawable.unreadmsg_bg);
                this_.chatTypeView.setText(this_.unreadCount+"");
            }
            this_.badgeBlink = !this_.badgeBlink;
        }
    }
}
