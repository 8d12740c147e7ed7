/*
 * Runs the PromptDialog's left or right listener for the clicked button once the posted delay has
 * passed; clicks on any other view do nothing.
 */
package com.um.ushow.dialog;

import android.view.View;

import com.library.youshow.R;

class PromptClickRunnable implements Runnable {

	final PromptDialog dialog;
	private final View v;
	
	PromptClickRunnable(PromptDialog dialog, View v){
		this.dialog = dialog;
		this.v = v;
	}
	
	@Override
	public void run() {
		if (this.v.getId() == R.id.left_btn) {
			if (this.dialog.leftListener != null)
				this.dialog.leftListener
						.onClick(this.dialog, R.id.left_btn);
		} else if (this.v.getId() == R.id.right_btn) {
			if (this.dialog.rightListener != null)
				this.dialog.rightListener.onClick(this.dialog,
						R.id.right_btn);
		}
	}

}
