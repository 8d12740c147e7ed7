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
	public void onViewCreated(View view) {
		activity.valueGridView = (CornerListView) view
				.findViewById(R.id.charge_values_lv);
		activity.setValues(new String[0]);
		activity.valueGridView
				.setOnItemClickListener(new AllCardSubItemClickListener(
						this));
	}

	@Override
	public void onViewDestroyed(View view) {
	}
}
