/*
 * Lets the user pick a province and then a city from a bundled region database, and returns their
 * names to the caller. onCreate opens the database, loads the provinces of the country named 中国,
 * and then builds the lists, with the city list hidden at first. finishWithResult hands the chosen
 * names back with result code 1001, and onDestroy closes the database.
 */
package com.um.ushow.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.library.youshow.R;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.database.CountryDatabase;
import com.um.ushow.database.RegionItem;

import java.io.IOException;
import java.util.ArrayList;

public class SelectCityActivity extends BaseActivity {
	public static String provinceKey = "province";
	public static String cityKey = "city";
	/**
	 * Callers compare against this value, not RESULT_OK, to detect a selection.
	 */
	public static int resultCode = 1001;

	ListView provinceListView, cityListView;
	private ArrayList allProvinces;
	ArrayList provinceList, cityList;
	CountryDatabase cityDb;

	private int chinaIndex = -1;
	/**
	 * Indexes into provinceList and cityList; -1 means nothing was chosen, so that name is left
	 * out of the result.
	 */
	int selectedProvince = -1, selectedCity = -1;

	final void finishWithResult() {
		// The launching intent itself is reused as the result data.
		Intent intent = getIntent();
		if (selectedProvince != -1)
			intent.putExtra(provinceKey,
					((RegionItem) provinceList.get(selectedProvince)).getName());
		if (selectedCity != -1)
			intent.putExtra(cityKey,
					((RegionItem) cityList.get(selectedCity)).getName());
		setResult(resultCode, intent);
		finish();
	}

	private void openDatabase() {
		cityDb = new CountryDatabase(this);
		try {
			// prepare runs before open, and a failure in either is only logged.
			cityDb.prepare();
			cityDb.open();
		} catch (Exception ioe) {
			ioe.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	private void loadProvinces() {
    	String country = "中国";
		if (country != null && country.length() > 0) {
			allProvinces = cityDb.getCountries();
			int n = allProvinces.size();
			for (int i = 0; i < n; i++) {
				// A linear search by exact name where the first match wins and its code selects
				// the provinces. With no match, chinaIndex stays -1 and provinceList is not
				// loaded.
				if (((RegionItem) allProvinces.get(i)).getName().equals(country)) {
					chinaIndex = i;
					break;
				}
			}
		}

		if (chinaIndex != -1) {
			provinceList = cityDb
					.getProvinces(((RegionItem) allProvinces.get(chinaIndex)).getCode());
		}
	}

	@Override
	public void initViews() {
		super.initViews();
		titleView.setText(getString(R.string.location));

		provinceListView = (ListView) findViewById(R.id.province_list_view);
		cityListView = (ListView) findViewById(R.id.city_list_view);
		// The city list stays hidden until a province is chosen.
		cityListView.setVisibility(View.GONE);

		provinceListView.setAdapter(new CityListAdapter(this, provinceList));
		provinceListView
				.setOnItemClickListener(new CityProvinceClickListener(this));
		cityListView.setOnItemClickListener(new CityClickListener(this));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			{
				// Back closes the screen only from the province list; from the city list it
				// switches back to the provinces.
				if (cityListView.getVisibility() == View.GONE) {
					finish();
				} else {
					cityListView.setVisibility(View.GONE);
					provinceListView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectcity);
		openDatabase();
		loadProvinces();
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Any failure while closing the database is ignored.
        try {
            cityDb.close();
        } catch (Exception e) {
            //ignore
        }
	}
}
