/*
 * Runs a looping slideshow on the controller's image view. When an in-animation ends, a random
 * out-animation starts. When any other animation ends, the view moves to the next pending URL,
 * loads that bitmap at the view's current size and starts a random in-animation. The loop runs
 * only while the controller's stopped flag is false.
 */
package com.um.ushow.room;

import android.graphics.drawable.BitmapDrawable;
import android.view.animation.Animation;

class BackgroundAnimationListener implements Animation.AnimationListener {
	final CoverController controller;

	BackgroundAnimationListener(CoverController animatedImageLoader) {
		controller = animatedImageLoader;
	}

	public void onAnimationEnd(Animation animation) {
		if (!controller.stopped) {
			try {
				// Picks a random index below inAnimations.length; e.g. a random 0.7 gives 14.0,
				// and 14 % 4 is 2. The same index is also used for outAnimations.
				int type = (int) ((Math.random() * 20.0d) % ((double) controller.inAnimations.length));
				// When the animation that ended is either of the first two in-animations, an
				// out-animation follows. Any other animation that ends moves the slideshow on.
				if (animation != controller.inAnimations[0] && animation != controller.inAnimations[1]) {
					controller.count = controller.count + 1;
					// Wraps back to the first URL after the last one; with 3 URLs, count goes 1,
					// 2, 0.
					if (controller.count == controller.pendingUrls.size()) {
						controller.count = 0;
					}
					// With no loader, the chain ends here, because no further animation is
					// started.
					if (controller.loader != null) {
						BitmapDrawable drawable = controller.loader.getBitmapDrawable((String) controller.pendingUrls.get(controller.count), controller.imageView.getWidth(), controller.imageView.getHeight());
						controller.imageView.setImageDrawable(drawable);
						controller.imageView.startAnimation(controller.inAnimations[type]);
						return;
					}
					return;
				}
				controller.imageView.startAnimation(controller.outAnimations[type]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}
