/*
 * Fills a grid of juji_grid_item cells with episode numbers for a list of VideoMessageListBean.
 * Cells flagged in a parallel list of Booleans are highlighted. The filters list must have at
 * least as many entries as lists, because getView reads both at the same position.
 */
package com.zalmelio.nbplayer.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmelio.nbplayer.bean.VideoMessageListBean;
import com.zalmelio.nbplayer.listener.PlayedListener;
import com.raldania.youxiu.xgyybfq.R;

import java.util.List;

public class JujiAdapter extends BaseAdapter{
	private Context context;
	private List<VideoMessageListBean> lists;
	private LayoutInflater inflater;
	private ViewHolder holder;
	/**
	 * Parallel to lists, index for index; true marks the highlighted cell, and every entry must be
	 * non-null because it is unboxed in getView.
	 */
	private List<Boolean> filters;
	private PlayedListener listener;
	public JujiAdapter(Context context,List<VideoMessageListBean> lists,List<Boolean> filters,PlayedListener listener){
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
			convertView = inflater.inflate(R.layout.juji_grid_item, null);
			holder = new ViewHolder();
			holder.la_content=(LinearLayout) convertView.findViewById(R.id.la_content);
			holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Cells are numbered position + 1, so the first shows "1". A title starting with 预告 shows
		// that word instead but still takes up a position, so if index 0 is 预告 the next cell shows
		// "2".
		if(!lists.get(position).getTitle().startsWith("预告")){
			holder.tv_number.setText(position + 1 + "");
		}else{
			holder.tv_number.setText("预告");
		}
		// The two colours swap between the branches, and both are set every time, so a recycled
		// cell never keeps the previous cell's highlight.
		if(filters.get(position)){
			holder.la_content.setBackgroundColor(context.getResources().getColor(R.color.show_content_text_liang));
			holder.tv_number.setTextColor(context.getResources().getColor(R.color.baise));
		}else{
			holder.la_content.setBackgroundColor(context.getResources().getColor(R.color.baise));
			holder.tv_number.setTextColor(context.getResources().getColor(R.color.show_content_text_liang));
		}
		return convertView;
	}
	private class ViewHolder {
		LinearLayout la_content;
		TextView tv_number;
	}
}
