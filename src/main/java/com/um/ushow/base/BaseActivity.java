/*
 * Common base for the app's plain activities. It wires a shared title bar, registers each instance
 * with the application object from onCreate to onDestroy, and passes app-wide state through every
 * instance-state bundle. It also acts as the network ResultListener: onSuccess and onError both
 * clear pendingRequestId and close the loading dialog, so overrides should call super. The started
 * flag is true only between onStart and onStop.
 */
package com.um.ushow.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.library.youshow.R;
import com.um.ushow.UShowApp;
import com.um.ushow.dialog.LoadingDialog;
import com.um.ushow.httppacket.Response;
import com.um.ushow.net.ResultListener;
import com.um.ushow.util.EventLogger;

public abstract class BaseActivity extends Activity implements
		View.OnClickListener, ResultListener {
	/**
	 * Intent extra keys. They are static but not final, so any code can reassign them;
	 * EXTRA_ENTER_ID is read by both base activities.
	 */
	public static String EXTRA_ANCHOR_ID = "anchor_id";
	public static String EXTRA_PHONE = "phone";
	public static String EXTRA_ENTER_ID = "enter_id";
	protected TextView titleView;
	protected TextView rightMenuView;
	protected ImageButton backButton;
	protected View rootView;
	protected LoadingDialog loadingDialog;
	/**
	 * Taken from the launching intent in onCreate; it is 0 when the extra is absent.
	 */
	protected int enterId;

	/**
	 * Id of a request still awaiting a result, or null. It is cleared on success, on error and in
	 * onDestroy.
	 */
	public Integer pendingRequestId = null;

	/**
	 * Call this after setContentView with a layout that holds title, right_menu, back and
	 * bg_layout. A missing id gives null and fails at setOnClickListener.
	 */
	protected void initViews() {
		titleView = (TextView) findViewById(R.id.title);
		rightMenuView = (TextView) findViewById(R.id.right_menu);
		rightMenuView.setOnClickListener(this);
		rightMenuView.setVisibility(View.GONE);
		backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		rootView = findViewById(R.id.bg_layout);
	}

	@Override
	public void onError(int errorCode, String errorMsg, int commandId) {
		pendingRequestId = null;
		hideLoading();
	}

	@Override
	public void onSuccess(Response response, int commandId) {
		pendingRequestId = null;
		hideLoading();
	}

	/**
	 * Any dialog already showing is dismissed first, so at most one loading dialog is held at a
	 * time.
	 */
	public void showLoading(String message) {
		hideLoading();
		loadingDialog = LoadingDialog.show2(this, message);
	}

	protected boolean started = false;

	public boolean isStarted() {
		return started;
	}

	public void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled here; other ids, including right_menu, are left for
		// subclasses.
		if (v.getId() == R.id.back) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		EventLogger.logEvent("BaseActivity", "onCreate");
		// App-wide state is restored before the superclass call and before registration. On a
		// first launch the null bundle is passed through unchanged.
		UShowApp.loadFromBundle(savedInstanceState);
		super.onCreate(savedInstanceState);
		UShowApp.getInstance().addActivity(this);
		enterId = getIntent().getIntExtra(BaseActivity.EXTRA_ENTER_ID, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// If a request is still outstanding, its id is passed with true to setSessionState on the
		// network manager, and then the id is forgotten.
		if (pendingRequestId != null) {
			UShowApp.getInstance().getNetworkManager()
					.setSessionState(pendingRequestId.intValue(), true);
			pendingRequestId = null;
		}

		UShowApp.getInstance().removeActivity(this);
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
