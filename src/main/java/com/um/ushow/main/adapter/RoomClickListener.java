/*
 * Turns a tap on a room cell into an OnRoomClickListener call. The position that
 * RoomAdapter.bindViewHolder stored in the tapped view's tag is used to fetch the room; with no
 * listener set, the tap is ignored.
 */
package com.um.ushow.main.adapter;

import android.view.View;

import com.um.ushow.data.Room;

class RoomClickListener implements View.OnClickListener {
	final RoomAdapter adapter;
	RoomClickListener(RoomAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View view) {
		int holderIdx = (Integer)view.getTag();

		if (adapter.listener != null) {
			Room room = (Room)adapter.rooms.get(holderIdx);
			adapter.listener.onItemClick(view, holderIdx, room);
		}
		
	}
}
