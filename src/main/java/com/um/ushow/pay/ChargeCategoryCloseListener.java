/*
 * Click listener that finishes the Activity given as the second argument. The
 * ChargeCategoryActivity reference is stored but not read in onClick.
 */
package com.um.ushow.pay;

import android.app.Activity;
import android.view.View;

class ChargeCategoryCloseListener implements android.view.View.OnClickListener {
	final ChargeCategoryActivity activity;
	private final Activity finishTarget;

	ChargeCategoryCloseListener(ChargeCategoryActivity chargecategoryactivity,
			Activity activity1) {
		activity = chargecategoryactivity;
		finishTarget = activity1;
	}

	@Override
	public void onClick(View view) {
		finishTarget.finish();
	}
}
