/*
 * When the charge values view is attached, this finds its list, fills it from an empty array and
 * routes taps to a click listener. Detaching does nothing.
 */
package com.um.ushow.pay;

import android.view.View;

import com.library.youshow.R;
import com.um.ushow.views.CornerListView;
import com.um.ushow.views.ViewLifecycleListener;

class ChargeValuesViewCallback implements ViewLifecycleListener {

	final ChargeCardActivity activity;

	ChargeValuesViewCallback(ChargeCardActivity cardActivity) {
		activity = cardActivity;
	}

	@Override
	public void onAttached(View v) {
		activity.listView = (CornerListView) v
				.findViewById(R.id.charge_values_lv);
		activity.setListAdapter(new String[0]);
		// The listener reaches the activity through this callback's activity field.
		activity.listView
				.setOnItemClickListener(new ChargeValueClickListener(this));
	}

	@Override
	public void onDetached(View v) {
	}
}
