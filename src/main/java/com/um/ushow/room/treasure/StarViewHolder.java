/*
 * Caches the three child views of a gift star row so that recycled rows skip findViewById.
 */
package com.um.ushow.room.treasure;

import android.widget.ImageView;
import android.widget.TextView;

class StarViewHolder {
	ImageView iconView;
	TextView nameText;
	TextView rankDetailText;
}
