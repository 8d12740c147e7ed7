/*
 * Shows a ChatToolbar, built on the inflated chat bar layout, in a focusable popup that slides in
 * from the bottom with a transparent background; dismissing it also closes the toolbar's face
 * panel and the activity's chat panels.
 */
package com.um.ushow.room;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.library.youshow.R;

public class ChatBarPopupWindow extends PopupWindow {
	private ChatToolbar chatBar;
	private ChatRoomActivity activity;

	public ChatBarPopupWindow(ChatRoomActivity a) {
		super(a);
		this.activity = a;
		View view = LayoutInflater.from(this.activity).inflate(R.layout.fragment_chatbar, null);
		this.chatBar = new ChatToolbar();
		this.chatBar.init(this.activity, view);
		setInputMethodMode(1);
		setSoftInputMode(16);
		setContentView(view);
		// In the platform's layout params, -2 and -1 mean wrap content and match parent, so the
		// bar is full width and as tall as its content.
		setHeight(-2);
		setWidth(-1);
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		setBackgroundDrawable(new ColorDrawable(0));
	}

	public ChatToolbar getChatBar() {
		return this.chatBar;
	}

	public void hideKeyboard() {
		this.chatBar.hideKeyboard();
	}

	public void dismiss() {
		super.dismiss();
		this.chatBar.hideFacePanelIfVisible();
		this.activity.hideChatPanels();
	}
}
