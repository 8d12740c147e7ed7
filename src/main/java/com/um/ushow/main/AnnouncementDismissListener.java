/*
 * When the announcement dialog is dismissed, stops any page load in progress in the activity's web
 * view, and skips this when the web view field is null.
 */
package com.um.ushow.main;

import android.content.DialogInterface;

class AnnouncementDismissListener implements DialogInterface.OnDismissListener {
	final AnnouncementActivity activity;
	AnnouncementDismissListener(AnnouncementActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		if (activity.webView != null) {
			activity.webView.stopLoading();
		}
	}
}
