// Stand-in for Fresco's SimpleDraweeView (com.facebook.fresco:drawee is served only as aars whose poms don't
// resolve): an ImageView that loads the picture of a URL through Universal Image Loader.
package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class SimpleDraweeView extends ImageView {
    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageURI(String uri) {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(uri, this);
        }
    }
}
