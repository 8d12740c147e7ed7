/*
 * Handles the left button of the insufficient-balance prompt after a VIP purchase. It logs
 * statistics event 18 with value 5, unlike the car prompt's 6, then calls startCharge.
 */
package com.um.ushow.main.fragment;

import android.content.DialogInterface;

import com.um.ushow.statistics.StatisticsLogger;
import com.um.ushow.util.UiUtils;

class TopUpListener implements DialogInterface.OnClickListener {
	final StoreFragment storeFragment;

	TopUpListener(StoreFragment storeFragment) {
		this.storeFragment = storeFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		StatisticsLogger.logEvent18Value(5);
		UiUtils.startCharge(storeFragment.getActivity());
	}
}
