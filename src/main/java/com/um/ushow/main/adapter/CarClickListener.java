/*
 * Turns a buy button click into a callback. The button's tag holds the car position set by
 * CarAdapter.bindViewHolder; that position is used to fetch the car, which is passed with the view
 * to the adapter's callback if one is set.
 */
package com.um.ushow.main.adapter;

import android.view.View;

import com.um.ushow.data.CarInfo;

class CarClickListener implements View.OnClickListener {

	final CarAdapter adapter;
	CarClickListener(CarAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View view) {
		int holderIdx = ((Integer)view.getTag()).intValue();
		if(adapter.callback!= null){
			CarInfo car = (CarInfo)adapter.items.get(holderIdx);
			adapter.callback.onItemClick(view, holderIdx, car);
		}

	}
}
