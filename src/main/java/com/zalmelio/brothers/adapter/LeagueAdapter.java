/*
 * Binds a list of LeagueInfo records to league_list_item rows, reusing inflated rows through a
 * ViewHolder stored as each row's tag. Each row shows the record's name and description, plus an
 * icon. The icon comes from the record's own drawable or is loaded from its image URL by the
 * shared ImageLoader, using LeagueUI's options and listener. Tapping the content area or the look
 * area calls Tools.startMarket with the record's trimmed package name.
 */
package com.zalmelio.brothers.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmelio.brothers.R;
import com.zalmelio.brothers.bean.LeagueInfo;
import com.zalmelio.brothers.ui.LeagueUI;
import com.zalmelio.brothers.utils.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LeagueAdapter extends BaseAdapter{
	/**
	 * Shared across getView calls and reassigned on every call, so it only refers to the row
	 * currently being bound.
	 */
	private ViewHolder holder;
	private Context context;
	private List<LeagueInfo> infos;
	private LayoutInflater inflater;

	private ImageLoader imageLoader;

	public LeagueAdapter(Context context,ImageLoader imageLoader,List<LeagueInfo> infos) {
		this.context=context;
		this.infos=infos;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader=imageLoader;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, but getItem does no such check.
		return infos == null ? 0 : infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// New rows are inflated once and their child views cached; recycled rows get the cached
		// holder back from the tag.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.league_list_item, null);
			holder.icon=(ImageView) convertView.findViewById(R.id.icon);
			holder.la_look=(LinearLayout)convertView.findViewById(R.id.la_look);
			holder.name=(TextView)convertView.findViewById(R.id.name);
			holder.describe=(TextView)convertView.findViewById(R.id.describe);
			holder.la_content=(LinearLayout)convertView.findViewById(R.id.la_content);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.name.setText(infos.get(position).getAppName());
		holder.describe.setText(infos.get(position).getDescribe());
		// The stored drawable is used only when getHaveApp is exactly "1" and a drawable exists;
		// otherwise the URL path is tried.
		if(infos.get(position).getHaveApp().equals("1")&&infos.get(position).getIcon()!=null) {
			holder.icon.setBackgroundDrawable(infos.get(position).getIcon());
		}else{
			if(imageLoader!=null) {
				imageLoader.displayImage(infos.get(position).getImgUrl(),holder.icon, LeagueUI.options, LeagueUI.animateFirstListener);
			}
		}
		
		
		
		// Listeners are set again on every bind so a recycled row captures its current position
		// rather than the one it was first built for.
		holder.la_content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Tools.startMarket(context,
						infos.get(position).getPackageName().trim());
			}
		});
		
		holder.la_look.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Tools.startMarket(context,
						infos.get(position).getPackageName().trim());
			}
		});
		
		return convertView;
	}

	
	private class ViewHolder{
		public TextView name;
		public TextView describe;
		public LinearLayout  la_content;
		public LinearLayout  la_look;
		public ImageView icon;
	}

}
