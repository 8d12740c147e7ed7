/*
 * Callback pair for image loads: it delivers a drawable on success or a failure notice, each
 * tagged with the requested level and URL.
 */
package com.um.ushow.room.image;

import android.graphics.drawable.Drawable;

public interface ImageCallback {
    void onImageLoaded(Integer level, String url, Drawable image);
    void onLoadFailed(Integer level, String url);
}
