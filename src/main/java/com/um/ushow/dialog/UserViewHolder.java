/*
 * Caches the name text view of one reused user-list row.
 */
package com.um.ushow.dialog;

import android.widget.TextView;

class UserViewHolder {
	final RoomUserAdapter adapter;
	TextView nameView;

	UserViewHolder(RoomUserAdapter adapter) {
		this.adapter = adapter;
	}
}
