package com.um.ushow.room;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Child views of one spinner row, kept as the row's tag.
 */
class VideoSpinnerHolder {
    ImageView selectIcon;
    final VideoSpinnerAdapter this_;
    TextView distinctText;

    VideoSpinnerHolder(VideoSpinnerAdapter videoSpinnerAdapter) {
        this_ = videoSpinnerAdapter;
    }
}
