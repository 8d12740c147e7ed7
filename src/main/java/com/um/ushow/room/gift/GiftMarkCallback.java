/*
 * Receives corner-mark image results for a GiftGridAdapter, keyed by gift id. On success it caches
 * the drawable, clears mIsMarkLoading and shows it on the view tagged "mark" plus the id, unless
 * the gift's timeout flag is 1. On failure it only clears the flag, so a later bind retries.
 */
package com.um.ushow.room.gift;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.um.ushow.data.GiftInfo;
import com.um.ushow.room.image.ImageCallback;

class GiftMarkCallback implements ImageCallback {
	final GiftGridAdapter adapter;

	GiftMarkCallback(GiftGridAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onLoadFailed(Integer id, String url) {

		GiftInfo g = adapter.findGiftById(id);
		if (g != null) {

			g.mIsMarkLoading = false;
		}
	}

	@Override
	public void onImageLoaded(Integer id, String url, Drawable leftMarkDrawable) {

		if (leftMarkDrawable != null) {

			GiftInfo g = adapter.findGiftById(id);

			if (g != null) {

				g.mLeftMarkDrawable = leftMarkDrawable;
				g.mIsMarkLoading = false;
				ImageView imageView = (ImageView) (adapter.gridView
						.findViewWithTag("mark" + id));
				if (imageView != null) {
					if (g.getmIstimeout() != 1) {

						imageView.setBackgroundDrawable(leftMarkDrawable);
						imageView.setVisibility(View.VISIBLE);
					}
				}

			}
		}
	}
}
