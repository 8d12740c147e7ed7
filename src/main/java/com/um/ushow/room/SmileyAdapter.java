/*
 * Adapter over the static SmileyParser.smileys array. Each item inflates the smiley layout, tags
 * its ImageView 0 and asks a lazily created ImageWorker to load the expression's image URL into
 * it. When a bitmap arrives, onBitmapLoaded copies the drawable through its constant state, gives
 * it its intrinsic bounds and sets it on the ImageView handed back as the callback parameter,
 * retagging it 1. getItem always returns null and getItemId always returns 0.
 */
package com.um.ushow.room;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.library.youshow.R;
import com.um.ushow.data.ExpressionData;
import com.um.ushow.util.ImageCallback;
import com.um.ushow.util.ImageWorker;

public class SmileyAdapter extends BaseAdapter implements ImageCallback {
	private Context context;
	private LayoutInflater inflater;
	private ImageWorker loader;

	public SmileyAdapter(Context context2) {
		this.context = context2;
		this.inflater = LayoutInflater.from(context2);
	}

	/**
	 * Creates the loader on first use and registers this adapter as its listener, so every image
	 * load reports back to onBitmapLoaded.
	 */
	public ImageWorker getLoader() {
		if (this.loader == null) {
			this.loader = new ImageWorker(this.context, null, true);
			this.loader.setListener(this);
		}
		return this.loader;
	}

	@Override
	public void onBitmapLoaded(BitmapDrawable drawable, Object param1) {
		// A new drawable from the constant state gives each ImageView its own instance rather than
		// reusing the one passed in.
		Drawable mDrawable = drawable.getConstantState().newDrawable();
		mDrawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		// param1 is the ImageView that getView passed to loadImageAsyncSized.
		ImageView image = (ImageView) param1;
		image.setTag(1);
		image.setImageDrawable(mDrawable);
	}

	@Override
	public int getCount() {
		// Returns 0 when smileys is null, so getView's null branch is not reached through normal
		// adapter use.
		int count;
		if (SmileyParser.smileys != null) {
			count = SmileyParser.smileys.length;
		} else {
			count = 0;
		}
		return count;
	}

	@Override
	public Object getItem(int pos) {
		Object obj = null;
		return obj;
	}

	@Override
	public long getItemId(int pos) {
		long id = (long) 0;
		return id;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		View v;
		if (SmileyParser.smileys == null) {
			v = null;
		} else {
			if (view == null) {
				view = this.inflater.inflate(R.layout.smiley, null);
			}
			ImageView imageView = (ImageView) view
					.findViewById(R.id.imageview_smiley);
			ExpressionData data = SmileyParser.smileys[pos];
			// The tag stays 0 until onBitmapLoaded sets it to 1 for this view.
			imageView.setTag(0);
			this.getLoader().loadImageAsyncSized(data.imageUrl, imageView, 0, 0);
			v = view;
		}
		return v;
	}
}
