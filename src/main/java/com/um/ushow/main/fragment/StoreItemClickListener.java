/*
 * Handles taps on a car in the store list. When notifyIfNotLogin returns false, it opens a
 * BuyCarDialog for the tapped car, passing the car id and the fragment's root view.
 */
package com.um.ushow.main.fragment;

import android.view.View;

import com.library.youshow.R;
import com.um.ushow.data.CarInfo;
import com.um.ushow.dialog.BuyCarDialog;
import com.um.ushow.main.adapter.OnCarClickListener;
import com.um.ushow.util.UiUtils;

class StoreItemClickListener implements OnCarClickListener {
	final StoreFragment storeFragment;

	StoreItemClickListener(StoreFragment storeFragment) {
		this.storeFragment = storeFragment;
	}

	@Override
	public void onItemClick(View v, int type, CarInfo carInfo) {
		if (!UiUtils.notifyIfNotLogin(storeFragment.getActivity(),
				R.string.visitor_dialog_tip1, 0)) {
			new BuyCarDialog(storeFragment.getActivity(), carInfo.id , storeFragment.getView(),
					1).showCar(carInfo);
		}
	}
}
