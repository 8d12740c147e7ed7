/*
 * Callback for a car's buy button, given the view, the car's list position and the car.
 */
package com.um.ushow.main.adapter;

import android.view.View;

import com.um.ushow.data.CarInfo;

public interface OnCarClickListener {
	public void onItemClick(View view, int pos, CarInfo car);
}
