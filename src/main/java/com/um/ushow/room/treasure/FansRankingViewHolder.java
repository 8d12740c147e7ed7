/*
 * Holds a ranking row's child views, found once when the row is inflated and kept as the row's
 * tag.
 */
package com.um.ushow.room.treasure;

import android.widget.ImageView;
import android.widget.TextView;

import com.um.ushow.views.RoundPhotoView;

class FansRankingViewHolder {
    ImageView orderIcon;
    RoundPhotoView photo;
    ImageView vipIcon;
    TextView nameText, contributionText;
}
