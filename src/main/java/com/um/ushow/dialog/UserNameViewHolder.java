/*
 * Per-row cache of the name TextView, kept in the row view's tag by UserNameAdapter.
 */
package com.um.ushow.dialog;

import android.widget.TextView;

class UserNameViewHolder {
	TextView nameView;
	final UserNameAdapter adapter;

	UserNameViewHolder(UserNameAdapter adapter) {
		this.adapter = adapter;
	}
}
