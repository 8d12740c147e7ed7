/*
 * ImageView that draws an optional frame drawable over its image, stretched to the full view
 * bounds. The frame copies the view's drawable state on each draw, so a state-list frame follows
 * pressed or selected. The selector is set as the background, which is drawn behind the image.
 */
package com.um.ushow.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** 带边框的头像/相册图片 */
public class HeadPhotoView extends ImageView {

    private Drawable frame;
    private int defaultResource;

    public HeadPhotoView(Context context) {
        super(context);
    }

    public HeadPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultResource(int resId) {
        defaultResource = resId;
        // The default is applied only when no image is set yet, so it never replaces a loaded
        // picture.
        if (getDrawable() == null) {
            setImageResource(resId);
        }
    }

    public void setFrameDrawable(Drawable drawable) {
        frame = drawable;
        invalidate();
    }

    public void setFrameResource(int resId) {
        // Looks up the resource and hands it to setFrameDrawable, which triggers a redraw.
        setFrameDrawable(getResources().getDrawable(resId));
    }

    public void setSelector(int resId) {
        setBackgroundResource(resId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frame != null) {
            frame.setBounds(0, 0, getWidth(), getHeight());
            // Copied on every draw so that a state-list frame matches the view's current pressed
            // or selected state.
            frame.setState(getDrawableState());
            frame.draw(canvas);
        }
    }
}
