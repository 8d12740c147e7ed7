/*
 * Sends the full-broadcast text for one room. Empty input only shows a toast. Otherwise it hides
 * the keyboard, stores the text as the session tag, issues the trumpet request, disables the send
 * button and shows a sending toast.
 */
package com.um.ushow.room;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.um.ushow.UShowApp;
import com.um.ushow.util.UiUtils;

class SendClickListener implements View.OnClickListener {
	final SendFullBroadcastActivity activity;
	private final UShowApp app;
	private final long roomId;

	SendClickListener(SendFullBroadcastActivity sendFullBroadcastActivity, UShowApp uShowApp, long r) {
		activity = sendFullBroadcastActivity;
		app = uShowApp;
		roomId = r;
	}

	public void onClick(View v) {
		if (TextUtils.isEmpty(activity.inputEdit.getText().toString())) {
			UiUtils.showToast("发送内容不能为空", 2000);
			return;
		}
		activity.hideKeyboard();
		String str = activity.inputEdit.getText().toString();
		app.setSessionTag(str);
		app.getNetworkManager().sendTrumpetMessage(activity, roomId, str, 0);
		// Disabling the button blocks repeat taps after the request has gone out.
		activity.sendButton.setEnabled(false);
		Toast.makeText(activity.getApplicationContext(), "正在发送", Toast.LENGTH_SHORT).show();
	}
}
