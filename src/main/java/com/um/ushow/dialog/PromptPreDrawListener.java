/*
 * Calls adjustGravity before each draw of the text view and always lets the draw proceed.
 */
package com.um.ushow.dialog;

import android.view.ViewTreeObserver;

class PromptPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

	final PromptDialog dialog;
	
	PromptPreDrawListener(PromptDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public boolean onPreDraw() {
		this.dialog.adjustGravity();
		return true;
	}
	

}
