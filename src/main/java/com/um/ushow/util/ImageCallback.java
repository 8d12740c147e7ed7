/*
 * Receives a loaded drawable plus an opaque object supplied by the requester.
 */
package com.um.ushow.util;

import android.graphics.drawable.BitmapDrawable;

public interface ImageCallback {
    void onBitmapLoaded(BitmapDrawable drawable, Object data);
}
