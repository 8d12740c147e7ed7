/*
 * Web view client for WebViewFragment. A page finish and a load error both pass the URL to the
 * fragment's dismissDialogFor. Navigation requests go first to UiUtils jump-URL handling and then
 * to announcement opening, and the web view loads the URL itself only if neither of them returns
 * true.
 */
package com.um.ushow.main;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.um.ushow.util.EventLogger;
import com.um.ushow.util.UiUtils;

class WebPageClient extends WebViewClient {
	final WebViewFragment fragment;
	WebPageClient(WebViewFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		EventLogger.logEvent("xxxx", "onPageFinished dismissDialog " + url);
		super.onPageFinished(view, url);
		fragment.dismissDialogFor(url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		EventLogger.logEvent("xxxx", "onReceivedError dismissDialog "
				+ failingUrl);
		// A load error closes the dialog just as a finished page does, so the loading dialog does
		// not stay open for a URL that failed.
		fragment.dismissDialogFor(failingUrl);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (UiUtils.handleJumpUrl(fragment.getActivity(), url, -1L)) {
			return true;
		}
		if (UiUtils
				.openAnnouncement(fragment.getActivity(),
						url, null)) {
			return true;
		}
		// Returning false lets the web view load the URL itself.
		return false;
	}
}
