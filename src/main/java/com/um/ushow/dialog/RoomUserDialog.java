/*
 * Activity that lists the names in the static users field. On a tap, it returns the tapped
 * position as its result code with a "MEMBERSELECTED" extra, then finishes. users must be set
 * before the activity starts, because the adapter reads it in onCreate.
 */
package com.um.ushow.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.library.youshow.R;

import java.util.List;

public class RoomUserDialog extends Activity {
	private RoomUserAdapter adapter;
	public static List users = null;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_poproomuser);
	
		ListView list = (ListView)findViewById( R.id.room_userlist );
		adapter = new RoomUserAdapter(this, this, users);
		list.setAdapter(adapter);
		list.setFocusableInTouchMode(true);
		list.setOnItemClickListener(new RoomUserItemClickListener(this));

		
	}
	
}
