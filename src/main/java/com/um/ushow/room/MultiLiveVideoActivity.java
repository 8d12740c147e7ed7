/*
 * Activity that only inflates the activity_multilivevideo layout when created and does nothing
 * else.
 */
package com.um.ushow.room;

import android.app.Activity;
import android.os.Bundle;

import com.library.youshow.R;

public class MultiLiveVideoActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multilivevideo);

	}
}
