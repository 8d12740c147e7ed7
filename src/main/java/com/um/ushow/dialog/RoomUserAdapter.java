/*
 * List adapter that shows each entry of a list of user names in one text view per row. Row views
 * are reused: a holder is created once per inflated view and stored in its tag, so later calls
 * only rebind the name.
 */
package com.um.ushow.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.library.youshow.R;

import java.util.List;

public class RoomUserAdapter extends BaseAdapter {
	final RoomUserDialog owner;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Elements are cast to String in getView. The list is held by reference, so changes to it
	 * appear after the view refreshes.
	 */
	private List users;

	public RoomUserAdapter(RoomUserDialog dialog, Context context, List users) {
		super();
		owner = dialog;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.users = users;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserViewHolder holder;

		if (users.size() <= 0) {
			return null;
		}

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.roomuser_listitem, null);
			holder = new UserViewHolder(this);
			holder.nameView = (TextView) convertView.findViewById(R.id.item_user_name);
			convertView.setTag(holder);

		} else {
			holder = (UserViewHolder) convertView.getTag();
		}

		String name = (String) users.get(position);
		if (name != null) {
			holder.nameView.setText(name);
		}
		return convertView;
	}
}
