/*
 * Enables the chat toolbar's send control after each edit only when the input is non-empty, and
 * disables it again when the field is emptied.
 */
package com.um.ushow.room;

import android.text.Editable;
import android.text.TextWatcher;

/** 输入框有内容时才能点发送 */
class ChatTextWatcher implements TextWatcher {

	final ChatToolbar toolbar;

	ChatTextWatcher(ChatToolbar toolbar) {
		this.toolbar = toolbar;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		ChatToolbar.applySendEnabled(toolbar, s.length() > 0);
	}
}
