/*
 * Grid adapter that shows the activity's photoNodes list as thumbnails. It reads the list on every
 * call, so it reflects whatever the activity holds at that moment. Each cell is a HeadPhotoView
 * that is thumbSize wide and three quarters of that tall, and ImageWorker loads each node's
 * display-name image into the cell at that size. Recycled cells keep their setup, and only their
 * background and image are redone.
 */
package com.um.ushow.main;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.library.youshow.R;
import com.um.ushow.data.PhotoNode;
import com.um.ushow.util.ImageWorker;
import com.um.ushow.views.HeadPhotoView;

class PhotoGridAdapter extends BaseAdapter {
	final PhotoListActivity activity;
	private Context context;
	private final int itemSize;
	private final Drawable placeholder;
	private ImageWorker imageLoader;
	
	public PhotoGridAdapter(PhotoListActivity activity,Context context) {
		this.activity=activity;
		this.context = context;
		imageLoader = ImageWorker.getInstance();
		placeholder = new ColorDrawable(Color.alpha(0xFF));
		// Cell height is three quarters of the width. A thumbSize of 200 gives an itemSize of 150,
		// and because integer division truncates, 201 also gives 150.
		itemSize = activity.thumbSize * 3 / 4;
	}

	@Override
	public int getCount() {
		return activity.photoNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.photoNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is the node's own id rather than its position, so ids follow the photos when
		// the list changes.
		return ((PhotoNode) activity.photoNodes.get(position)).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = null;
		// New cells are inflated without a parent, so their layout params, selector and default
		// background are set here once, and recycled views already carry them.
		if (convertView == null) {
			HeadPhotoView photoView = (HeadPhotoView) activity.getLayoutInflater().inflate(
					R.layout.person_album_item, null);
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
					activity.thumbSize, itemSize);
			photoView.setSelector(R.drawable.selector_album_item);
			photoView.setLayoutParams(layoutParams);
			photoView.setBackgroundResource(R.drawable.img_default);
			imageView = photoView;
			convertView = imageView;
		} else {
			imageView = (ImageView)convertView;
		}
		// Resetting the default background on every bind makes sure a recycled cell starts from
		// the default before the new image request is made.
		imageView.setBackgroundResource(R.drawable.img_default);
		imageLoader.loadImageWithSize(((PhotoNode) activity.photoNodes.get(position)).getDisplayName(), placeholder, imageView, activity.thumbSize, itemSize);
		return convertView;
	}
}
