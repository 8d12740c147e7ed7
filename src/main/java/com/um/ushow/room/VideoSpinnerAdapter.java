/*
 * Spinner adapter that lists video names and shows a check icon only on the selected row.
 * Selection is set by position or by name, and each change asks the list to redraw. Rows are
 * recycled through a holder kept in the view's tag.
 */
package com.um.ushow.room;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.youshow.R;

class VideoSpinnerAdapter extends BaseAdapter {
	/**
	 * -1 means no row is selected.
	 */
	private int selectedPosition = -1;
	private String[] items;
	private LayoutInflater inflater;

	public VideoSpinnerAdapter(Context context, String[] names) {
		items = names;
		inflater = LayoutInflater.from(context);
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	/**
	 * The scan does not stop at a match, so with duplicate names the last one ends up selected; an
	 * unknown name leaves the selection unchanged.
	 */
	public void setSelectedItem(String selectedName) {
		int i = 0;
		if (selectedName != null && items != null) {
			int length = items.length;
			while (i < length) {
				if (selectedName.equals(items[i])) {
					setSelectedPosition(i);
				}
				i++;
			}
		}
	}

	public void setItems(String[] names) {
		items = names;
	}

	/**
	 * Assumes items is not null.
	 */
	public int getCount() {
		return items.length;
	}

	public Object getItem(int i) {
		return items[i];
	}

	public long getItemId(int i) {
		return (long) i;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		VideoSpinnerHolder holder;
		if (convertView == null) {
			holder = new VideoSpinnerHolder(this);
			convertView = inflater.inflate(R.layout.item_video_spinner, null);
			holder.selectIcon = (ImageView) convertView.findViewById(R.id.video_select_iv);
			holder.distinctText = (TextView) convertView.findViewById(R.id.video_distinct_tv);
			convertView.setTag(holder);
		} else {
			holder = (VideoSpinnerHolder) convertView.getTag();
		}
		// Both branches set the icon's visibility, so a recycled row never keeps the previous
		// row's icon.
		if (selectedPosition == position) {
			holder.selectIcon.setVisibility(View.VISIBLE);
		} else {
			holder.selectIcon.setVisibility(View.INVISIBLE);
		}
		holder.distinctText.setText(items[position]);
		return convertView;
	}
}
