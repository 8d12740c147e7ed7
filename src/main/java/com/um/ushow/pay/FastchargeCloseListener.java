/*
 * Click listener that finishes the fast charge activity.
 */
package com.um.ushow.pay;

import android.view.View;

class FastchargeCloseListener implements
		android.view.View.OnClickListener {
	final FastchargeActivity activity;

	FastchargeCloseListener(FastchargeActivity fastchargeactivity) {
		activity = fastchargeactivity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
