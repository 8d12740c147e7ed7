/*
 * Open-button handler for a push dialog. It dismisses the dialog, logs the push id, then opens the
 * target chosen by push type: 1 opens a charge page with the URL parsed as an int, 2 opens a chat
 * room with the URL parsed as a room id, and 3 opens an announcement page with the push name as
 * its URL. Other types open nothing but still notify the helper. The helper's primary action runs
 * only if nothing threw. For example, a type-2 push whose URL is not a number prints a stack trace
 * and skips both the room and the callback.
 */
package com.um.ushow.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.um.ushow.main.AnnouncementActivity;
import com.um.ushow.room.ChatRoomActivity;
import com.um.ushow.statistics.StatisticsLogger;
import com.um.ushow.util.UiUtils;

class NavigateClickListener implements android.view.View.OnClickListener {
	final PushDialog dialog;

	NavigateClickListener(PushDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		try {
			StatisticsLogger.logEvent24Value(dialog.data.id);
			if (dialog.data.getPushType() == 1) {
				int value = Integer.parseInt(dialog.data.getPushUrl());

				UiUtils.openChargePage(dialog.getContext(), value);
			} else if (dialog.data.getPushType() == 2) {

				Intent intent = new Intent(dialog.getContext(), ChatRoomActivity.class);
				intent.putExtra("roomid", Long.parseLong(dialog.data.getPushUrl()));
				dialog.getContext().startActivity(intent);
			} else if (dialog.data.getPushType() == 3) {
				Intent intent = new Intent(dialog.getContext(), AnnouncementActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("AnnURL", dialog.data.name);
				intent.putExtras(bundle);
				dialog.getContext().startActivity(intent);
			}
			if (dialog.helper != null) {
				dialog.helper.onPrimaryAction(v, dialog.data);
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
}
