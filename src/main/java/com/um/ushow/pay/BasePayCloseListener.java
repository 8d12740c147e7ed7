/*
 * Click listener that finishes the Activity passed as the second argument. The BasePayActivity it
 * also keeps is not used in onClick.
 */
package com.um.ushow.pay;

import android.app.Activity;
import android.view.View;

class BasePayCloseListener implements android.view.View.OnClickListener {
	final BasePayActivity activity;
	private final Activity finishTarget;

	BasePayCloseListener(BasePayActivity basepayactivity, Activity activity1) {
		activity = basepayactivity;
		finishTarget = activity1;
	}

	@Override
	public void onClick(View view) {
		finishTarget.finish();
	}
}
