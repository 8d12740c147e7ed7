package com.um.ushow.room;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.um.ushow.UShowApp;
import com.um.ushow.util.UiUtils;

class SendClickListener implements View.OnClickListener {
	final SendFullBroadcastActivity this_;
	private final UShowApp app;
	private final long roomId;

	SendClickListener(SendFullBroadcastActivity sendFullBroadcastActivity, UShowApp uShowApp, long r) {
		this_ = sendFullBroadcastActivity;
		app = uShowApp;
		roomId = r;
	}

	public void onClick(View v) {
		if (TextUtils.isEmpty(this_.inputEdit.getText().toString())) {
			UiUtils.showToast("发送内容不能为空", 2000);
			return;
		}
		this_.hideKeyboard();
		String str = this_.inputEdit.getText().toString();
		app.setSessionTag(str);
		app.getNetworkManager().sendTrumpetMessage(this_, roomId, str, 0);
		this_.sendButton.setEnabled(false);
		Toast.makeText(this_.getApplicationContext(), "正在发送", Toast.LENGTH_SHORT).show();
	}
}
