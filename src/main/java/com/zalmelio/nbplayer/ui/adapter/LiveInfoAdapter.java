/*
 * Draws one row per live programme with its title, show time and a status icon, using a parallel
 * `filters` list to mark the selected row. The icon is chosen from three pairs, selected and
 * unselected, according to `TimeUtil.getLiveType`. When a programme is live now and `TVUIShowLive`
 * reports the live type, binding that row makes it the only selected one. The redraw happens only
 * if that changed any flag.
 */
package com.zalmelio.nbplayer.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmelio.nbplayer.bean.LiveInfo;
import com.zalmelio.nbplayer.bean.QueryLiveParam;
import com.zalmelio.nbplayer.data.IData;
import com.tv.nbplayer.ui.TVUIShowLive;
import com.zalmelio.nbplayer.utils.TimeUtil;
import com.raldania.youxiu.xgyybfq.R;

import java.util.List;

public class LiveInfoAdapter extends BaseAdapter implements IData{
	private List<LiveInfo> infos;
	/**
	 * Selection flags indexed like `infos`. They must be at least as long as `infos`, since
	 * `getView` reads one per position, and binding a live-now row can rewrite them.
	 */
	private List<Boolean> filters;
	private LayoutInflater inflater;
	private ViewHolder holder;
	private QueryLiveParam param;
	private Activity context;
	public LiveInfoAdapter(Activity context,List<LiveInfo> infos,List<Boolean> filters){
		inflater=LayoutInflater.from(context);
		this.infos=infos;
		this.filters = filters;
		this.context = context;
	}
	@Override
	public int getCount() {
		return infos==null?0:infos.size();
	}
	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.live_info_item, null);
			holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			holder.la_type=(LinearLayout) convertView.findViewById(R.id.la_type);
			holder.image=(ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		LiveInfo info=infos.get(position);
		// Read before the live-now branch, which may force this row to selected.
		boolean filter=filters.get(position);
		holder.tv_name.setText(info.getTitle());
		holder.tv_time.setText(info.getShowTime());
		if(filter){
			holder.la_type.setBackgroundColor(context.getResources().getColor(R.color.blue));
		}else{
			holder.la_type.setBackgroundColor(context.getResources().getColor(R.color.touming));
		}
		// -1: replay, 0: live now, 1: upcoming
		if(TimeUtil.getLiveType(info) == -1){
			if(filter){
				holder.image.setBackgroundResource(R.drawable.huifang_p_1);
			}else{
				holder.image.setBackgroundResource(R.drawable.huifang_n_1);
			}
		}else if(TimeUtil.getLiveType(info) == 0){
			// When the page is in live mode, the row currently on air becomes the selection
			// automatically.
			if(TVUIShowLive.getLiveType().equals("TYPE_LIVE")){
				boolean changed=false;
				// Sets this row's flag to true and every other flag to false, noting whether any
				// flag actually flipped.
				for(int i=0;i<filters.size();i++){
					boolean selected=(i==position);
					if(filters.get(i)!=selected){
						filters.set(i, selected);
						changed=true;
					}
				}
				// Makes the icon chosen below use the selected variant for this row.
				filter=true;
				holder.la_type.setBackgroundColor(context.getResources().getColor(R.color.blue));
				// Notifying only on a real change stops a loop. Otherwise each redraw would bind
				// this row again and trigger another redraw.
				if(changed){
					notifyDataSetChanged();
				}
			}
			if(filter){
				holder.image.setBackgroundResource(R.drawable.live_p_1);
			}else{
				holder.image.setBackgroundResource(R.drawable.live_n_1);
			}
		}else if(TimeUtil.getLiveType(info) == 1){
			if(filter){
				holder.image.setBackgroundResource(R.drawable.yuyue_p_1);
			}else{
				holder.image.setBackgroundResource(R.drawable.yuyue_n_1);
			}
		}
		return convertView;
	}
	
	private class ViewHolder{
		public TextView tv_name;
		public TextView tv_time;
		public LinearLayout la_type;
		public ImageView image;
	}

}
