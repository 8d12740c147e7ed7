package com.um.ushow.pay;

import android.view.View;
import android.widget.AdapterView;

class ChargeValueClickListener implements AdapterView.OnItemClickListener {

		final ChargeValuesViewCallback outer;
		
		ChargeValueClickListener(ChargeValuesViewCallback out) {
			outer=out;
		}

		@Override
		public void onItemClick(AdapterView parent, View view,
				int position, long id) {
			outer.activity.popup.dismiss();
			outer.activity.selectedIndex = position;
			outer.activity.selectedText.setText(outer.activity.values[position]);
		}
	}
