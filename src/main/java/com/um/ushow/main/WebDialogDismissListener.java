/*
 * When the fragment's dialog is dismissed, stops any page load in its web view, and skips this if
 * the web view field is null.
 */
package com.um.ushow.main;

import android.content.DialogInterface;

class WebDialogDismissListener implements DialogInterface.OnDismissListener {
	final WebViewFragment fragment;
	WebDialogDismissListener(WebViewFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onDismiss(DialogInterface arg0) {
		if (fragment.webView != null) { 
			fragment.webView.stopLoading();
		}
	}
}
