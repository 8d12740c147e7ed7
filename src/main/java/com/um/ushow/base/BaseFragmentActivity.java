/*
 * Base for fragment-hosting activities. It mirrors BaseActivity's lifecycle bookkeeping: it
 * registers with the application object between onCreate and onDestroy, saves app-wide state into
 * each bundle and tracks started between onStart and onStop. It has no title bar, loading dialog
 * or request handling.
 */
package com.um.ushow.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.um.ushow.UShowApp;

public class BaseFragmentActivity extends FragmentActivity {
	protected int enterId;

	protected boolean started = false;

	public boolean isStarted() {
		return started;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// App state is loaded before super.onCreate, the same ordering BaseActivity uses.
		UShowApp.loadFromBundle(savedInstanceState);
		super.onCreate(savedInstanceState);
		UShowApp.getInstance().addActivity(this);
		enterId = getIntent()
				.getIntExtra(BaseActivity.EXTRA_ENTER_ID, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UShowApp.getInstance().removeActivity(this);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		UShowApp.saveToBundle(outState);

	}

	@Override
	protected void onStart() {
		super.onStart();
		started = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		started = false;
	}
}
