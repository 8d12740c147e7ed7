/*
 * Click handler that moves the announcement web view back one page in its history, and finishes
 * the activity once there is no earlier page.
 */
package com.um.ushow.main;

import android.view.View;

class AnnouncementBackListener implements View.OnClickListener {
	final AnnouncementActivity activity;
	AnnouncementBackListener(AnnouncementActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onClick(View v) {
		if (activity.webView.canGoBack()) {
			activity.webView.goBack();
		} else {
			activity.finish();
		}
	}
}
