/*
 * Hosts the treasure grid in a full-width popup over the chat room. The constructor inflates the
 * layout, wires up the close button and hands itself to TreasureAdapter, which checks isShowing
 * before acting on taps. The same check here ignores a close tap on a popup that is already
 * hidden.
 */
package com.um.ushow.room.treasure;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.library.youshow.R;
import com.um.ushow.room.ChatRoomActivity;

public class TreasurePopup extends PopupWindow implements OnClickListener {
	
	private ChatRoomActivity activity;
	
	public TreasurePopup(ChatRoomActivity context) {
		super(context);
		activity = context;

		View v = LayoutInflater.from(activity).inflate(R.layout.layout_treasure, null);
		v.findViewById(R.id.close_btn).setOnClickListener(this);
		
		ListView lv = (ListView)v.findViewById(R.id.list_view);
		// The adapter gets this popup so that its cell clicks can test isShowing.
		lv.setAdapter(new TreasureAdapter(activity, this));

		setContentView(v);

		setHeight(LayoutParams.WRAP_CONTENT);
		setWidth(LayoutParams.MATCH_PARENT);

		// Focusable lets the popup take focus while it is shown.
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);

		// The background is fully transparent, so only the inflated layout is visible.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	@Override
	public void onClick(View v) {
		if (!isShowing()) {
			return;
		}

		if (v.getId() == R.id.close_btn) {
			dismiss();
		}
	}

}
