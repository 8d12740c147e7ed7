/*
 * Sets up the card type list when its view is attached. It stores the list on the activity, sets
 * an empty adapter and installs AllCardItemClickListener. Detaching does nothing.
 */
package com.um.ushow.pay;

import android.view.View;

import com.library.youshow.R;
import com.um.ushow.views.CornerListView;
import com.um.ushow.views.ViewLifecycleListener;

class AllCardListInit implements ViewLifecycleListener {

	final AllCardActivity activity;

	AllCardListInit(AllCardActivity allcardactivity) {
		activity = allcardactivity;
	}

	@Override
	public void onAttached(View view) {
		activity.itemListView =  (CornerListView) view
				.findViewById(R.id.charge_values_lv);
		activity.setItemAdapter(new String[0]);
		activity.itemListView.setOnItemClickListener(new AllCardItemClickListener(this));
	}

	@Override
	public void onDetached(View view) {
	}
}
