/*
 * Binds a list of GiftStarInfo entries into rows that show an icon, a name-and-rank line and a
 * rank detail line. getCount and getView both read the list handed to the constructor. Row views
 * are recycled through a StarViewHolder stored as each view's tag. Icons load through the shared
 * ImageWorker with fading turned on.
 */
package com.um.ushow.room.treasure;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.library.youshow.R;
import com.um.ushow.data.GiftStarInfo;
import com.um.ushow.util.ImageWorker;

import java.util.List;

public class GiftStarAdapter extends BaseAdapter {

	private Context context;
	private ImageWorker imageLoader;
	private List dataList;
	private LayoutInflater inflater;
	private ListView listView;

	public GiftStarAdapter(Context context, ListView lv, List dataList) {
		this.context = context;
		this.listView = lv;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The list is kept as given, so later changes to it show up once the list view asks for
		// rows again.
		this.dataList = dataList;

		imageLoader = ImageWorker.getInstance();
		imageLoader.setFadeEnabled(true);
	}

	@Override
	public int getCount() {
		// A null list gives an empty list view instead of a NullPointerException.
		if (dataList == null) {
			return 0;
		}
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StarViewHolder holder = null;
		// The cast is unchecked, so an element that is not a GiftStarInfo throws
		// ClassCastException here.
		GiftStarInfo info = (GiftStarInfo) dataList.get(position);

		// Only a new row pays for the three findViewById lookups; recycled rows reuse the holder
		// from the tag.
		if (convertView == null) {
			holder = new StarViewHolder();
			convertView = inflater.inflate(R.layout.giftstar_list_item, null);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.icon_view);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.nameandrank_tv);
			holder.rankDetailText = (TextView) convertView
					.findViewById(R.id.rankdetail_tv);
			convertView.setTag(holder);
		} else {
			holder = (StarViewHolder) convertView.getTag();
		}
		holder.nameText.setText(String.format(
				context.getString(R.string.star_name_format), info.name, info.rank));
		// Rank 1 has no one ahead of it, so its format takes only the count. Every other rank also
		// shows gapToPrevious; for example, rank 3 with count 120 and gap 15 puts both numbers
		// into the text.
		if (info.rank==1) {
			holder.rankDetailText.setText(String.format(context.getString(R.string.star_desc_format1), info.count));
		}else {
			holder.rankDetailText.setText(String.format(context.getString(R.string.star_desc_format), info.count,info.gapToPrevious));
		}
		// A transparent ColorDrawable stands in for the icon while the image loads.
		imageLoader.loadImage(info.iconUrl, new ColorDrawable(0), holder.iconView);
		return convertView;
	}

}
