/*
 * Consumes every touch event delivered to a room row by returning true, so the row's own touch
 * handling never runs.
 */
package com.um.ushow.main.adapter;

import android.view.MotionEvent;
import android.view.View;

class RoomTouchListener implements View.OnTouchListener {

	final RoomAdapter adapter;
	RoomTouchListener(RoomAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

	
	
}
