/*
 * Draws one grid cell per episode in `lists`, showing its number, and uses the parallel `filters`
 * list to decide which cell is highlighted. Tapping a cell makes it the only selected entry in
 * `filters`, redraws the grid and then passes the episode and its position to the
 * `PlayedListener`, if one was given. A long press opens a dialog that cannot be cancelled. Its
 * positive button sends a download broadcast with a `DownloadInfo` built from the episode's vid
 * and title plus the image URL and platform from static getters.
 */
package com.zalmelio.nbplayer.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmelio.nbplayer.PlayerApp;
import com.tv.nbplayer.bean.DownloadInfo;
import com.zalmelio.nbplayer.bean.VideoMessageListBean;
import com.zalmelio.nbplayer.data.IData;
import com.zalmelio.nbplayer.listener.PlayedListener;
import com.tv.nbplayer.ui.TVUIShowContent;
import com.raldania.youxiu.xgyybfq.R;

import java.util.List;

public class JujiListAdapter extends BaseAdapter implements IData{
	private Context context;
	private List<VideoMessageListBean> lists;
	private LayoutInflater inflater;
	private ViewHolder holder;
	/**
	 * One selection flag per episode, indexed like `lists`. It must be at least as long as
	 * `lists`, because `getView` reads `filters.get(position)`. Clicks write into this same list
	 * object that the caller passed in.
	 */
	private List<Boolean> filters;
	private PlayedListener listener;
	public JujiListAdapter(Context context,List<VideoMessageListBean> lists,List<Boolean> filters,PlayedListener listener){
		this.context=context;
		this.lists=lists;
		this.listener=listener;
		this.filters=filters;
		inflater=LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return lists==null?0:lists.size();
	}
	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.juji_list_grid_item, null);
			// One holder per inflated cell, stored as the view's tag so recycled cells skip the
			// `findViewById` lookups.
			holder = new ViewHolder();
			holder.la_content=(LinearLayout) convertView.findViewById(R.id.la_content);
			holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The listeners are set again on every bind so that a recycled cell captures its current
		// `position`, not the position it was first created for.
		holder.la_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves exactly one true flag. For example, with four flags and position 2 the
				// list becomes `[false, false, true, false]`.
				for(int i = 0; i <filters.size();i++){
					if(i == position){
						filters.set(position, true);
					}else{
						filters.set(i, false);
					}
				}
				// Redraws every cell so the previously selected one loses its highlight colours.
				notifyDataSetChanged();
				if(listener != null){
					listener.onClickWhere(lists.get(position),position);
				}
			}
		});
		holder.la_content.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				new AlertDialog.Builder(context).setTitle("是否下载")
				.setMessage(" 是否下载? ")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						// The vid and title come from the pressed episode, but the image URL and
						// platform come from static getters rather than from the episode.
						DownloadInfo info = new DownloadInfo(lists.get(position).getVid(), lists.get(position).getTitle(), TVUIShowContent.getImageUrl(), PlayerApp.getPlatform());
						intent.setAction("com.zalmelio.nbplayer.ACTION_DOWNLOAD");
						intent.putExtra("EXTRA_DOWNINFO", info);
						intent.putExtra("EXTRA_TYPE", 1);
						context.sendBroadcast(intent);
					}
				})
				.setNegativeButton("否",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						}).setCancelable(false).show();
				// Returning true consumes the long press, so the click listener does not also fire
				// and change the selection.
				return true;
			}
		});
		if(!lists.get(position).getTitle().startsWith("预告")){
			// Shows a one-based number, so position 0 displays "1".
			holder.tv_number.setText(position + 1 + "");
		}else{
			holder.tv_number.setText("预告");
		}
		// Selected cells get the highlight background and text colours, and all others get the
		// plain pair.
		if(filters.get(position)){
			holder.la_content.setBackgroundColor(context.getResources().getColor(R.color.danlvse));
			holder.tv_number.setTextColor(context.getResources().getColor(R.color.baise));
		}else{
			holder.la_content.setBackgroundColor(context.getResources().getColor(R.color.bantouming));
			holder.tv_number.setTextColor(context.getResources().getColor(R.color.show_content_text_liang));
		}
		return convertView;
	}
	private class ViewHolder {
		LinearLayout la_content;
		TextView tv_number;
	}
}
