/*
 * Reacts to a tap in the VIP price dialog. It closes the dialog, and if notifyIfNotLogin returns
 * false it sends a buy request for the tapped price and shows a waiting dialog.
 */
package com.um.ushow.main.fragment;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.library.youshow.R;
import com.um.ushow.util.UiUtils;

class PriceItemClickListener implements AdapterView.OnItemClickListener {
	final StoreFragment storeFragment;

	PriceItemClickListener(final StoreFragment storeFragment, final Dialog dialog) {
		this.storeFragment = storeFragment;
		this.dialog = dialog;
	}

	private final Dialog dialog;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		dialog.dismiss();
		if (!UiUtils.notifyIfNotLogin(storeFragment.getActivity(), R.string.visitor_dialog_tip1, 0)) {
			// position indexes vipPriceList, the list the dialog's adapter shows. Tag 3 equals
			// requestPurchaseItem, so the reply reaches that case in onSuccess or onError, which
			// closes the wait dialog.
			StoreFragment.requestManager
					.buyVip(StoreFragment.userInfo.getUserId(), storeFragment.selectedVipType, storeFragment.vipPriceList
							.get(position).id, storeFragment,
							3);
			storeFragment.showWaitDialog(storeFragment.getString(R.string.buyworkeddialog));
		}
	}
}
