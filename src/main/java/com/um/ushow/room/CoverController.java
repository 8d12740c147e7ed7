/*
 * Loads photos for one id and shows the first one in an ImageView with an animation. load() ends
 * any outstanding photo-list request and asks the network manager for a new one, passing a
 * PhotoLoadCallback. Bitmaps arrive through onBitmapLoaded because the ImageWorker's listener is
 * this controller. The first URL triggers display and a slide-in animation; later URLs are only
 * queued. setStopped ends the request, cancels and detaches all animations and clears the queue;
 * with true it also releases the loader and makes later bitmaps be ignored.
 */
package com.um.ushow.room;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.um.ushow.UShowApp;
import com.um.ushow.util.ImageCallback;
import com.um.ushow.util.ImageWorker;

import java.util.ArrayList;

public class CoverController implements ImageCallback {
	/**
	 * URLs of loaded bitmaps; null until the first bitmap arrives, which is how onBitmapLoaded
	 * tells the first image from later ones.
	 */
	ArrayList pendingUrls;
	boolean stopped;
	ImageView imageView;
	ImageWorker loader;
	/**
	 * -1 means no request is outstanding; both load and setStopped reset it after ending a
	 * request.
	 */
	int requestId;
	private final int maxPending = 5;
	private long id;
	Animation inAnimations[];
	Animation outAnimations[];
	int count;

	public CoverController(ImageView imageview, long id) {
		requestId = -1;
		imageView = imageview;
		this.id = id;
	}


	/**
	 * Builds two enter and two exit animations lazily, 1500 ms each, all sharing one
	 * BackgroundAnimationListener; only inAnimations[0] is started in this class.
	 */
	private void initAnimations() {
		BackgroundAnimationListener backgroundanimationlistener = new BackgroundAnimationListener(
				this);
		if (inAnimations == null) {
			inAnimations = new Animation[2];
			inAnimations[0] = AnimationUtils.loadAnimation(
					imageView.getContext(), android.R.anim.slide_in_left);
			inAnimations[0].setDuration(1500L);
			inAnimations[1] = AnimationUtils.loadAnimation(
					imageView.getContext(), android.R.anim.fade_in);
			inAnimations[1].setDuration(1500L);
			inAnimations[0].setAnimationListener(backgroundanimationlistener);
			inAnimations[1].setAnimationListener(backgroundanimationlistener);
		}
		if (outAnimations == null) {
			outAnimations = new Animation[2];
			outAnimations[0] = AnimationUtils.loadAnimation(
					imageView.getContext(), android.R.anim.fade_out);
			outAnimations[0].setDuration(1500L);
			outAnimations[1] = AnimationUtils.loadAnimation(
					imageView.getContext(), android.R.anim.slide_out_right);
			outAnimations[1].setDuration(1500L);
			outAnimations[0].setAnimationListener(backgroundanimationlistener);
			outAnimations[1].setAnimationListener(backgroundanimationlistener);
		}
	}

	public void load() {
		if (loader == null) {
			loader = new ImageWorker(imageView.getContext(), null , false);
			loader.setListener(this);
		}
		
		// cancel the previous request before starting a new one
		if (requestId != -1) {
			UShowApp.getInstance().getNetworkManager().setSessionState(requestId , true);
			requestId = -1;
		}
		
		// The returned id is kept so the next load or setStopped can end this request.
		requestId = UShowApp.getInstance()
				.getNetworkManager()
				.getPhotoList(
						id,
						1, 5, 
						new PhotoLoadCallback(this), 
						1);
	}

	@Override
	public void onBitmapLoaded(BitmapDrawable bitmapdrawable, Object obj) {
		String url = (String) obj;
		// Empty URLs are dropped, and so is anything arriving after the controller was stopped.
		if (TextUtils.isEmpty(url) || stopped)
			return;
		imageView.setScaleType(android.widget.ImageView.ScaleType.CENTER_INSIDE);
		// First bitmap: create the queue, build the animations and show it at once.
		if (pendingUrls == null) {
			pendingUrls = new ArrayList();
			pendingUrls.add(url);
			initAnimations();
			imageView.setImageDrawable(bitmapdrawable);
			imageView.startAnimation(inAnimations[0]);
		} else {
			pendingUrls.add(url);
		}
	}

	/**
	 * With false the loader is kept, but the request is still ended and the queue cleared.
	 */
	public void setStopped(boolean flag) {
		stopped = flag;
		if (stopped && loader != null) {
			loader.setExitTasksEarly(true);
			loader.setListener(null);
			loader = null;
		}
		
		if (requestId != -1) {
			UShowApp.getInstance().getNetworkManager().setSessionState(requestId , true);
			requestId = -1;
		}
		
		if (inAnimations != null) {
			for (int i = 0; i < inAnimations.length; i++) {
				inAnimations[i].cancel();
				inAnimations[i].setAnimationListener(null);
			}
		}

		if (outAnimations != null ) {
			for (int i = 0; i < outAnimations.length; i++) {
				outAnimations[i].cancel();
				outAnimations[i].setAnimationListener(null);
			}
		}
		// After the queue is cleared, the next bitmap after a restart is treated as the first and
		// shown again.
		pendingUrls = null;
	}

}
