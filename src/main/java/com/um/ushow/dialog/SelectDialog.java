/*
 * Activity that lists the static users through UserNameAdapter and returns the tapped position as
 * its result code. SelectItemClickListener adds the static selectType so the caller can tell which
 * selection produced it. A touch outside the list's bounds closes the activity. users and
 * selectType must be set before the activity starts.
 */
package com.um.ushow.dialog;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.ListView;

import com.library.youshow.R;

import java.util.List;

public class SelectDialog extends Activity {
	private ListView listView;
	private UserNameAdapter adapter;
	public static List users = null;
	public static int selectType = 10011;
	/**
	 * Created in onCreate and filled with the list bounds on the first touch.
	 */
	private Rect touchRect = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_poproomuser);

		listView = (ListView)findViewById(R.id.room_userlist);
		adapter = new UserNameAdapter(this, this, users);
		listView.setAdapter(adapter);
		listView.setFocusableInTouchMode(true);
		listView.setOnItemClickListener(new SelectItemClickListener(this));

		touchRect = new Rect(0, 0, 0, 0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN : {
				int x = (int) event.getX();
				int y = (int) event.getY();

				// A left edge of 0 means the bounds are not yet measured, so a list whose bounds
				// start at x 0 is measured on every touch.
				if (touchRect.left == 0) {
					listView.getGlobalVisibleRect(touchRect);
				}

				// An empty rectangle turns off closing on outside touches.
				if (touchRect.right > touchRect.left) {
					if (x > touchRect.right  // outside right
						|| x < touchRect.left // outside left
						|| y > touchRect.bottom // outside bottom
						|| y < touchRect.top) { // outside top
						finish();
					}
				}
				break;
			}
		}
		return super.dispatchTouchEvent(event);
	}
}
