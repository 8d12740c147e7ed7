package com.um.ushow.room;

import android.os.Handler;
import android.os.Message;

import com.library.youshow.R;

class UnreadBadgeHandler extends Handler {
    final ChatRoomActivity this_;

    UnreadBadgeHandler(ChatRoomActivity this_2) {
        this_ = this_2;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (!(this_.currentPage != 0 || this_.unreadCount <= 0)) {
            if (this_.badgeBlink) {
                this_.unreadBadge.setBackgroundResource(R.drawable.goto_private_chat);
                this_.unreadBadge.setText("");
            } else {
                this_.unreadBadge.setBackgroundResource(R.drawable.unreadmsg_bg);
                this_.unreadBadge.setText(this_.unreadCount+"");
            }
            this_.badgeBlink = !this_.badgeBlink;
        }
    }
}
