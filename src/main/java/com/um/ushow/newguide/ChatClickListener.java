/*
 * One click handler shared by the chat guide's lookalike buttons and its close button. Each click
 * dismisses the guide first. A click on btn_chat or btn_private_chat then replays a click on the
 * matching real view, while any other id, such as close, only dismisses.
 */
package com.um.ushow.newguide;

import android.view.View;

import com.library.youshow.R;

class ChatClickListener implements View.OnClickListener {
	final NewGuide newGuide;
	private final View chatTarget;
	private final View privateChatTarget;

	ChatClickListener(NewGuide newGuide, View chatTarget,
			View privateChatTarget) {
		this.newGuide = newGuide;
		this.chatTarget = chatTarget;
		this.privateChatTarget = privateChatTarget;
	}

	@Override
	public void onClick(View v) {
		newGuide.popupWindow.dismiss();
		if (v.getId() == R.id.btn_chat) {
			chatTarget.performClick();
		} else if (v.getId() == R.id.btn_private_chat) {
			privateChatTarget.performClick();
		}
	}
}
