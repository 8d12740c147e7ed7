/*
 * Sets up the price list when its view is attached. It finds the list inside the attached view,
 * stores it on the activity, loads an empty value array and installs AlipayItemClickListener.
 * Detaching does nothing.
 */
package com.um.ushow.pay;

import android.view.View;

import com.library.youshow.R;
import com.um.ushow.views.CornerListView;
import com.um.ushow.views.ViewLifecycleListener;

class AlipayValueListInit implements ViewLifecycleListener {
		final AlipayActivity activity;

		AlipayValueListInit(AlipayActivity alipayactivity) {
			activity = alipayactivity;
		}

		@Override
		public void onAttached(View view) {
			activity.valueListView = (CornerListView) view
					.findViewById(R.id.charge_values_lv);
			activity.setValues(new String[0]);
			activity.valueListView
					.setOnItemClickListener(new AlipayItemClickListener(this));
		}

		@Override
		public void onDetached(View view) {
		}
	}
