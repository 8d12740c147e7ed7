/*
 * When the link's loading dialog is dismissed, stops any page load in the web view of the span's
 * fragment, and skips this if that web view field is null.
 */
package com.um.ushow.main;

import android.content.DialogInterface;

class LinkDialogDismissListener implements DialogInterface.OnDismissListener {
	final LinkClickableSpan span;
	LinkDialogDismissListener(LinkClickableSpan span){
		this.span = span;
	}
	
	@Override
	public void onDismiss(DialogInterface arg0) {
		if (span.fragment.webView != null) {
			span.fragment.webView.stopLoading();
		}
	}
}
