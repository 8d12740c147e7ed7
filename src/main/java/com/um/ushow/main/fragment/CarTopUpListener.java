/*
 * Handles the left button of the insufficient-balance prompt after a car purchase. It logs
 * statistics event 18 with value 6, then calls startCharge with the fragment's activity.
 */
package com.um.ushow.main.fragment;

import android.content.DialogInterface;

import com.um.ushow.statistics.StatisticsLogger;
import com.um.ushow.util.UiUtils;

class CarTopUpListener implements DialogInterface.OnClickListener {
	final StoreFragment storeFragment;

	CarTopUpListener(StoreFragment storeFragment) {
		this.storeFragment = storeFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		StatisticsLogger.logEvent18Value(6);
		UiUtils.startCharge(storeFragment.getActivity());
	}
}
