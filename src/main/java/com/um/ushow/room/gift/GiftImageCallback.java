/*
 * Receives icon load results for a GiftGridAdapter, keyed by gift id. On success it caches the
 * drawable on the GiftInfo, clears mIsLoading and fades the image into the attached cell tagged
 * with that id. On failure it only clears the flag, so a later bind retries.
 */
package com.um.ushow.room.gift;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.um.ushow.data.GiftInfo;
import com.um.ushow.room.image.ImageCallback;

class GiftImageCallback implements ImageCallback {
	final GiftGridAdapter adapter;

	GiftImageCallback(GiftGridAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onLoadFailed(Integer id, String url) {

		GiftInfo g = adapter.findGiftById(id);
		if (g != null) {

			g.mIsLoading = false;
		}
	}

	@Override
	public void onImageLoaded(Integer id, String url, Drawable imageDrawable) {

		if (imageDrawable != null) {

			GiftInfo g = adapter.findGiftById(id);

			if (g != null) {

				g.mDrawable = imageDrawable;
				g.mIsLoading = false;
				ImageView imageView = (ImageView) (adapter.gridView
						.findViewWithTag(id));
				if (imageView != null) {

					adapter.fadeInDrawable(imageView, imageDrawable);

				}

			}
		}
	}
}
