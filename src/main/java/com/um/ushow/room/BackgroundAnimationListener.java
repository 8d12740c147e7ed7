package com.um.ushow.room;

import android.graphics.drawable.BitmapDrawable;
import android.view.animation.Animation;

/**
 * Chains the cover image animations until stopped is set. The end of an in-animation starts an
 * out-animation, and the end of an out-animation loads the next image and starts an in-animation.
 */
class BackgroundAnimationListener implements Animation.AnimationListener {
	final CoverController this_;

	BackgroundAnimationListener(CoverController animatedImageLoader) {
		this_ = animatedImageLoader;
	}

	public void onAnimationEnd(Animation animation) {
		if (!this_.stopped) {
			try {
				// Random index in [0, inAnimations.length), because Math.random() * 20 lies in [0,
				// 20). The same index picks from outAnimations, so that array needs at least as
				// many entries.
				int type = (int) ((Math.random() * 20.0d) % ((double) this_.inAnimations.length));
				if (animation != this_.inAnimations[0] && animation != this_.inAnimations[1]) {
					this_.count = this_.count + 1;
					// Wraps back to the first URL after the last one.
					if (this_.count == this_.pendingUrls.size()) {
						this_.count = 0;
					}
					if (this_.loader != null) {
						BitmapDrawable drawable = this_.loader.getBitmapDrawable((String) this_.pendingUrls.get(this_.count), this_.imageView.getWidth(), this_.imageView.getHeight());
						this_.imageView.setImageDrawable(drawable);
						this_.imageView.startAnimation(this_.inAnimations[type]);
						return;
					}
					return;
				}
				this_.imageView.startAnimation(this_.outAnimations[type]);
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
