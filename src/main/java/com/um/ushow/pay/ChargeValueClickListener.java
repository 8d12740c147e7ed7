/*
 * Handles a tap in the charge values list: it closes the popup, stores the tapped position as
 * valueIndex and shows the name at that position as the title.
 */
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
			outer.activity.phoneSpinner.dismiss();
			outer.activity.valueIndex = position;
			outer.activity.titleView.setText(outer.activity.valueNames[position]);
		}
	}
