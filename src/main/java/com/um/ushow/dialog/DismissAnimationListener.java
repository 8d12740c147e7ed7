/*
 * Finishes a BaseDialog2's dismissal: when the exit animation ends it calls superDismiss(), which
 * closes the window through AlertDialog.dismiss() and bypasses the animated override.
 */
package com.um.ushow.dialog;

import android.view.animation.Animation;

class DismissAnimationListener implements Animation.AnimationListener {
	final BaseDialog2 dialog;
	
	DismissAnimationListener(BaseDialog2 d) {
		this.dialog = d;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		dialog.superDismiss();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationStart(Animation animation) {}
}
