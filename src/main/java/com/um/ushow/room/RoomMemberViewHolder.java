/*
 * Caches one member row's child views, looked up once in RoomMemberAdapter.getView and stored as
 * the row's tag, so recycled rows skip repeated findViewById calls.
 */
package com.um.ushow.room;

import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.ushow.views.RoundPhotoView;

class RoomMemberViewHolder {
	final RoomMemberAdapter adapter;

	RoundPhotoView avatar;
	ImageView adminIcon;
	ImageView platformIcon;
	ImageView anchorIcon;
	ImageView richIcon;
	ImageView vipIcon;
	ImageView familyIcon;
	TextView nameView;
	ImageView expandIcon;
	GridView actionGrid;
	
	RoomMemberViewHolder(RoomMemberAdapter adapter) {
		this.adapter = adapter;
	}
}
