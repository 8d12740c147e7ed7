/*
 * List adapter that shows one name per row from a raw List of Strings, for SelectDialog. Rows are
 * inflated once and then recycled. The row's TextView is cached in a UserNameViewHolder stored as
 * the row's tag, so a reused row only gets new text.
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

/**
 *	房间人头列表Adapter
 */
public class UserNameAdapter extends BaseAdapter{

	final SelectDialog dialog;
	private Context context;
	private List names;
	private LayoutInflater inflater;
	
	public UserNameAdapter(SelectDialog dialog, Context context, List names){
		this.dialog = dialog;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.names = names;
	}
	
	@Override
	public int getCount() {
		
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		
		// Returns the position itself rather than the name; to get the name, read it from the
		// list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (names.size() <= 0) {
			return null;
		}
		
		UserNameViewHolder holder;
		if (null == view) {
			
			// Inflated with a null parent, so the root layout parameters from the layout file are
			// not applied.
			view = inflater.inflate(R.layout.roomuser_listitem, null);
			holder = new UserNameViewHolder(this);
			holder.nameView = (TextView) view.findViewById(R.id.item_user_name);
			view.setTag(holder);
		} else {
			
			holder = (UserNameViewHolder) view.getTag();
		}
		
		// Entries are cast to String, so any other element type throws ClassCastException here.
		String name = (String) names.get(position);
		if (null != name) {
			holder.nameView.setText(name);
		}
		
		return view;
	}

}
