/*
 * Shows a web page whose address and heading arrive as the intent extras "AnnURL" and "Title", in
 * a WebView with zoom and JavaScript turned on. The web view client, dismiss listener and back
 * listener are each handed this activity, and the loading-dialog helpers are available to them.
 * The back key first steps back through the page history before leaving the screen.
 */
package com.um.ushow.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.library.youshow.R;
import com.um.ushow.dialog.LoadingDialog;

@SuppressLint("SetJavaScriptEnabled")
public class AnnouncementActivity extends Activity {
	private String url;
	private String title;
	private LoadingDialog loadingDialog = null;
	WebView webView;
	private ImageButton backButton;
	private TextView titleView;

	/**
	 * Dismisses only when the dialog is showing, but always drops the reference, so a later
	 * showLoadingDialog starts fresh and onDestroy can call this again harmlessly.
	 */
	final void dismissLoadingDialog() {
		if(loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		
		loadingDialog = null;
	}
	
	/**
	 * Overwrites loadingDialog without dismissing any dialog it held; cancelable so the user can
	 * back out of a slow load.
	 */
	final void showLoadingDialog() {
		loadingDialog = LoadingDialog.show2(this, getString(R.string.xwebview_loading));
		loadingDialog.setCancelable(true);
		loadingDialog.setOnDismissListener(new AnnouncementDismissListener(this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_announ);
		
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// The bundle is read without a null check, so the launching intent must carry extras.
		url = bundle.getString("AnnURL");
		title = bundle.getString("Title");
		
		webView = (WebView) this.findViewById(R.id.websize_link);
		WebSettings webSettings = webView.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new AnnouncementWebViewClient(this));
		webView.loadUrl(url);
		
		titleView = (TextView)this.findViewById(R.id.enter_title);
		// Without a "Title" extra the heading falls back to the announcement string resource.
		if(title != null) {
			titleView.setText(title);
		}
		else{
			titleView.setText(getString(R.string.announc_title));
		}
		backButton=(ImageButton)this.findViewById(R.id.back_iv);
		backButton.setOnClickListener(new AnnouncementBackListener(this));
		
	}
	
	@Override
	protected void onDestroy() {
		// Any exception here is swallowed so super.onDestroy still runs; the view is hidden before
		// it is destroyed.
		try {
			dismissLoadingDialog();
			if(webView != null) {
				webView.setVisibility(View.GONE);
				webView.destroy();
				webView = null;
			}
		} catch (Exception ignored) {}
		
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key is consumed only while history exists; after following one link, the first back
		// returns to the announcement and the second closes the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack(); 
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
}
