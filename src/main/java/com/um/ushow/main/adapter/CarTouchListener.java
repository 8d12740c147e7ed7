/*
 * Consumes every touch event delivered to a car row by returning true, so the row's own touch
 * handling never runs.
 */
package com.um.ushow.main.adapter;

import android.view.MotionEvent;
import android.view.View;

class CarTouchListener implements View.OnTouchListener {

	final CarAdapter adapter;
	CarTouchListener(CarAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

}
