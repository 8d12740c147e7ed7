/*
 * Handles icon downloads for charge category cells, keyed by cell index: a loaded drawable is set
 * on the icon view at that index, and a failed load is requested again through the activity's
 * loader.
 */
package com.um.ushow.pay;

import android.graphics.drawable.Drawable;

import com.um.ushow.room.image.ImageCallback;

class ChargeCategoryImageCallback implements ImageCallback {

		final ChargeCategoryActivity activity;

		ChargeCategoryImageCallback(ChargeCategoryActivity categoryActivity) {
			activity = categoryActivity;
		}

		@Override
		public void onLoadFailed(Integer id, String imageUrl) {
			if (id >= 0 && id < activity.cellIcons.size()) {
				String url = activity.cellData.get(id).iconUrl;
				// retry the download a limited number of times
				if (url != null
						&& activity.cellData.get(id).loadCount <= 5) {
					activity.roomCharge.loadAsync(id, url, activity.roomListener);
					activity.cellData.get(id).loadCount++;
				}
			}
		}

		@Override
		public void onImageLoaded(Integer id, String imageUrl, Drawable d) {
			if (d != null) {
				if (id >= 0 && id < activity.cellIcons.size()) {
					activity.cellIcons.get(id).setImageDrawable(d);
				}
			}
		}
}
