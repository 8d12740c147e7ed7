/*
 * View holder that keeps a spinner row's icon and text views alongside the adapter that created
 * it.
 */
package com.um.ushow.room;

import android.widget.ImageView;
import android.widget.TextView;

class VideoSpinnerHolder {
    ImageView selectIcon;
    final VideoSpinnerAdapter adapter;
    TextView distinctText;

    VideoSpinnerHolder(VideoSpinnerAdapter videoSpinnerAdapter) {
        adapter = videoSpinnerAdapter;
    }
}
