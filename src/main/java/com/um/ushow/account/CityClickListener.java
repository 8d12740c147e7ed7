package com.um.ushow.account;

import android.view.View;
import android.widget.AdapterView;

class CityClickListener implements AdapterView.OnItemClickListener {
	
	final SelectCityActivity activity;
	
	CityClickListener(SelectCityActivity act) {
		this.activity = act;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Stores the tapped row as an index into cityList, then returns the result straight away.
		activity.selectedCity = position;
		activity.finishWithResult();
	}
}
