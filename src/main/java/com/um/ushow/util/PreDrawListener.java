/*
 * Starts an image load once a view has been laid out: on the first pre-draw it unregisters itself
 * and hands the URL, drawable and the view's measured size to the worker's forceLoad.
 */
package com.um.ushow.util;

import android.graphics.drawable.Drawable;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final ImageWorker imageWorker;
    private final ImageView imageView;
    private final String url;
    private final Drawable drawable;

    PreDrawListener(ImageWorker imageWorker, ImageView imageView, String url, Drawable drawable) {
        this.imageWorker = imageWorker;
        this.imageView = imageView;
        this.url = url;
        this.drawable = drawable;
    }

    @Override
    public boolean onPreDraw() {
        // Removing itself first makes the callback fire only once.
        imageView.getViewTreeObserver().removeOnPreDrawListener(this);
        // By pre-draw time layout is done, so getWidth and getHeight give the real size.
        imageWorker.forceLoad(url, drawable, imageView, imageView.getWidth(), imageView.getHeight(), null);
        // Returning true lets the current frame draw.
        return true;
    }
}
