package com.um.ushow.account;

import android.view.View;
import android.widget.AdapterView;

import com.um.ushow.database.RegionItem;

class CityProvinceClickListener implements AdapterView.OnItemClickListener {
	
	final SelectCityActivity activity;
	
	CityProvinceClickListener(SelectCityActivity act) {
		this.activity = act;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.selectedProvince = position;
		// The province's code from the tapped RegionItem is used to query the city database.
		activity.cityList = activity.cityDb.getCities(((RegionItem) activity.provinceList.get(activity.selectedProvince)).getCode());
		// If no city list comes back, nothing changes and the province list stays on screen.
		if (activity.cityList != null) {
			// A province with exactly one city skips the city list and finishes with selectedCity
			// set to -1.
			if (activity.cityList.size() == 1) {
				activity.selectedCity = -1;
				activity.finishWithResult();
			} else {
				activity.provinceListView.setVisibility(View.GONE);
				activity.cityListView.setVisibility(View.VISIBLE);
				activity.cityListView.setAdapter(new CityListAdapter(activity, activity.cityList));
			}
		}
	}
}
