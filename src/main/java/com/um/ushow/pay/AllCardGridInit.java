/*
 * Sets up the value list when its view is attached. It stores the list on the activity, sets an
 * empty adapter and installs AllCardSubItemClickListener, which updates valueIndex and the title.
 * Detaching does nothing.
 */
package com.um.ushow.pay;

import android.view.View;

import com.library.youshow.R;
import com.um.ushow.views.CornerListView;
import com.um.ushow.views.ViewLifecycleListener;

class AllCardGridInit implements ViewLifecycleListener {

	final AllCardActivity activity;

	AllCardGridInit(AllCardActivity allcardactivity) {
		activity = allcardactivity;
	}

	@Override
	public void onAttached(View view) {
		activity.listView = (CornerListView) view
				.findViewById(R.id.charge_values_lv);
		activity.setListAdapter(new String[0]);
		activity.listView
				.setOnItemClickListener(new AllCardSubItemClickListener(
						this));
	}

	@Override
	public void onDetached(View view) {
	}
}
