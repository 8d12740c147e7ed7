/*
 * Opens the chat room for a tapped entry in the room list, passing the room id and the fragment's
 * current tab id as intent extras.
 */
package com.um.ushow.main.fragment;

import android.content.Intent;
import android.view.View;

import com.um.ushow.data.Room;
import com.um.ushow.main.adapter.OnRoomClickListener;
import com.um.ushow.room.ChatRoomActivity;

/**
 * 房间处理监听器
 */
class RoomClickListener implements OnRoomClickListener {
    final RoomListFragment fragment;

    RoomClickListener(RoomListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(final View v, final int pos, final Room r) {
        // A tap with no room data does nothing.
        if (r == null) return;

        Intent intent = new Intent(fragment.getActivity(), ChatRoomActivity.class);
        intent.putExtra("roomid", r.getRoomId());
        // The tab id is read from the fragment's tabInfo, so that field must be set before any
        // tap.
        intent.putExtra("tabid", fragment.tabInfo.tabid);
        fragment.getActivity().startActivity(intent);
    }
}
