/*
 * Item-click handler for SelectDialog: the tapped position becomes the result code, the current
 * static selectType is sent as "select_type", and the activity finishes.
 */
package com.um.ushow.dialog;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.um.ushow.room.ChatRoomActivity;

class SelectItemClickListener implements AdapterView.OnItemClickListener {
	final SelectDialog dialog;

	SelectItemClickListener(SelectDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id) {
		Intent intent = new Intent(dialog, ChatRoomActivity.class);
		intent.putExtra("select_type", SelectDialog.selectType);
		dialog.setResult(pos, intent);
		dialog.finish();
	}
}
