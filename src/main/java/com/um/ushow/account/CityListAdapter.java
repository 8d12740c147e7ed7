package com.um.ushow.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.library.youshow.R;
import com.um.ushow.database.RegionItem;

import java.util.List;

public class CityListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Raw list; each element is expected to be a RegionItem, as getView casts it without checking.
	 */
	private List items;

	public CityListAdapter(Context context, List items) {
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
	}

	public int getCount() {
		// A null list yields zero rows instead of failing.
		if (items == null) {
			return 0;
		}

		return items.size();
	}

	/**
	 * Always returns null, so callers must read the backing list by position instead of asking the
	 * adapter.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		// The row id is just the position.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		RegionItem item = (RegionItem) items.get(position);
		View resultView;
		// A recycled row view is reused and only its text is reset, which avoids inflating a new
		// layout for every row.
		if (convertView == null) {
			resultView = inflater.inflate(R.layout.selectcity_list_item, null);
		} else {
			resultView = convertView;
		}

		TextView textView = (TextView) resultView.findViewById(R.id.text_view);
		textView.setText(item.getName());
		return resultView;
	}
}
