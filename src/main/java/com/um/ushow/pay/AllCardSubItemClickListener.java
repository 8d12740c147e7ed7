/*
 * Handles a choice in the value list. It closes the phone spinner, stores the position as
 * valueIndex and shows valueNames at that position as the title.
 */
package com.um.ushow.pay;

import android.view.View;
import android.widget.AdapterView;

class AllCardSubItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {
	final AllCardGridInit listener;

	AllCardSubItemClickListener(AllCardGridInit allcardgridinit) {
		listener = allcardgridinit;
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, int i, long l) {
		listener.activity.phoneSpinner.dismiss();
		listener.activity.valueIndex = i;
		listener.activity.titleView
				.setText(listener.activity.valueNames[i]);
	}
}
