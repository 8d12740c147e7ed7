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
		listener.activity.popup.dismiss();
		listener.activity.selectedIndex = i;
		listener.activity.priceView
				.setText(listener.activity.priceLabels[i]);
		listener.activity.productId = ((ChargeItem) listener.activity.items
				.get(i)).productId;
		listener.activity.productType =  ((ChargeItem) listener.activity.items
				.get(i)).productType;
		if (!TextUtils
				.isEmpty(((ChargeItem) listener.activity.items
						.get(i)).description)) {
			listener.activity.descView
					.setText(Html
							.fromHtml(((ChargeItem) listener.activity.items
									.get(i)).description));
		}
		listener.activity.cardTask = listener.activity.cardLoader
				.loadCards(
						listener.activity,
						listener.activity.productId,
						0x1f5);
	}
}
