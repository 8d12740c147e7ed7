package com.um.ushow.pay;

import android.view.View;

import com.library.youshow.R;
import com.um.ushow.views.CornerListView;
import com.um.ushow.views.ViewLifecycleListener;

class ChargeValuesViewCallback implements ViewLifecycleListener {

	final ChargeCardActivity activity;

	ChargeValuesViewCallback(ChargeCardActivity cardActivity) {
		activity = cardActivity;
	}

	@Override
	public void onViewCreated(View v) {
		activity.valuesList = (CornerListView) v
				.findViewById(R.id.charge_values_lv);
		activity.showValues(new String[0]);
		activity.valuesList
				.setOnItemClickListener(new ChargeValueClickListener(this));
	}

	@Override
	public void onViewDestroyed(View v) {
	}
}
