/*
 * Handles a tap in the price list. It closes the popup, stores the tapped position as
 * selectedIndex and shows that entry's label. priceLabels and priceList are read at the same
 * position, so each must hold an entry for every row in the list.
 */
package com.um.ushow.pay;

import android.view.View;
import android.widget.AdapterView;

import com.um.ushow.data.ChargeValue;

class AlipayItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {
	final AlipayValueListInit listener;

	AlipayItemClickListener(
			AlipayValueListInit alipayvaluelistinit) {
		listener = alipayvaluelistinit;
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, int i, long l) {
		listener.activity.popup.dismiss();
		listener.activity.selectedIndex = i;
		listener.activity.priceView
				.setText(listener.activity.priceLabels[i]);
		// A ChargeValue whose value is -1 shows the tip view. Any other value hides the tip and
		// clears its text.
		if (-1 == ((ChargeValue) listener.activity.priceList
				.get(listener.activity.selectedIndex)).value) {
			listener.activity.tipView
					.setVisibility(View.VISIBLE);
		} else {
			listener.activity.tipView
					.setVisibility(View.GONE);
			listener.activity.tipView.setText("");
		}
	}
}
