/*
 * Item-click handler for the room user list: the tapped row position becomes the activity's result
 * code, a "MEMBERSELECTED" extra of "yes" is attached, and the activity finishes.
 */
package com.um.ushow.dialog;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.um.ushow.room.ChatRoomActivity;

class RoomUserItemClickListener implements AdapterView.OnItemClickListener {
	final RoomUserDialog dialog;

	RoomUserItemClickListener(RoomUserDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id) {
		Intent intent = new Intent(dialog, ChatRoomActivity.class);
		intent.putExtra("MEMBERSELECTED", "yes");
		dialog.setResult(pos, intent);
		dialog.finish();
	}
}
