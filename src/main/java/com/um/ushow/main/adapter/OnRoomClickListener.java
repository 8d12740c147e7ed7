/*
 * Callback for a tapped room, given the view, the room's list position and the room.
 */
package com.um.ushow.main.adapter;

import android.view.View;

import com.um.ushow.data.Room;

public interface OnRoomClickListener {
    public void onItemClick(View view, int pos, Room room);
}
