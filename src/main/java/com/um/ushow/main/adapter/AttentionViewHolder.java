/*
 * Holds the views of one followed-user row, so AttentionAdapter can rebind a recycled row without
 * searching for its children again.
 */
package com.um.ushow.main.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 *  listviewholder
 * 
 */
class AttentionViewHolder {
	 public ImageView photo;
	 public TextView  username;
	 public ImageView grade;
	 public ImageView magnate;
	 public Button    liveButton;
	 public Button    chatButton;
	 
}
