/*
 * Holds the views of one gift grid cell, stored in that cell's tag.
 */
package com.um.ushow.room.gift;

import android.widget.ImageView;
import android.widget.TextView;

class GiftViewHolder {

	ImageView iconView;
	TextView countText;
	TextView nameText;
	TextView coinsText;
	ImageView markView;
	ImageView timeLimitView;
	ImageView endBuyView;
	ImageView countLimitView;

}
