/*
 * Handles a choice in the card type list. It closes the spinner and stores typeIndex, the item id
 * and the pay channel from the chosen ChargeItem. It then requests pay type options for that item.
 * itemNames and chargeItems are read at the same position, so both must cover every row.
 */
package com.um.ushow.pay;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.um.ushow.data.ChargeItem;

class AllCardItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {

	final AllCardListInit listener;

	AllCardItemClickListener(AllCardListInit allcardlistinit) {
		listener = allcardlistinit;
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, int i,
			long l) {
		listener.activity.cardSpinner.dismiss();
		listener.activity.typeIndex = i;
		listener.activity.cardSubTitleView
				.setText(listener.activity.itemNames[i]);
		listener.activity.itemId = ((ChargeItem) listener.activity.chargeItems
				.get(i)).a;
		listener.activity.payChannel =  ((ChargeItem) listener.activity.chargeItems
				.get(i)).e;
		// The intro is only replaced when d is non-empty. An empty or null d leaves the previous
		// item's intro on screen.
		if (!TextUtils
				.isEmpty(((ChargeItem) listener.activity.chargeItems
						.get(i)).d)) {
			listener.activity.introView
					.setText(Html
							.fromHtml(((ChargeItem) listener.activity.chargeItems
									.get(i)).d));
		}
		// Each selection sends a new request and overwrites itemRequestId with its handle.
		listener.activity.itemRequestId = listener.activity.apiClient
				.getPayTypeOptions(
						listener.activity,
						listener.activity.itemId,
						0x1f5);
	}
}
