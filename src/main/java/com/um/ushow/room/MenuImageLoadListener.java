/*
 * Receives the asynchronously loaded family badge for an EntranceMenuPopup and puts it, scaled by
 * UiUtils.scaleBadge against the popup's activity, into familyImage.
 */
package com.um.ushow.room;

import android.graphics.drawable.BitmapDrawable;

import com.um.ushow.util.ImageCallback;
import com.um.ushow.util.UiUtils;

class MenuImageLoadListener implements ImageCallback {
    final EntranceMenuPopup menu;

    MenuImageLoadListener(EntranceMenuPopup menu) {
        this.menu = menu;
    }

    @Override
    public void onBitmapLoaded(BitmapDrawable drawable, Object extra) {
        // A null drawable leaves the current image unchanged.
        if (drawable != null) {
            menu.familyImage.setImageDrawable(UiUtils
                    .scaleBadge(this.menu.activity, drawable));

        }
    }
}
