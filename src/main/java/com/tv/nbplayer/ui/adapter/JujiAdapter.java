/*
 * Shows a grid of episode cells, one per VideoDataListBean, each with an episode label, a download
 * badge and a highlight. getView looks each episode up in AppConfig.downloadInfos by vid through
 * isDownLoad, and takes the highlight from the filters list at the same position. The lists are
 * held by reference, so changes made by the caller appear when rows are next bound.
 */
package com.tv.nbplayer.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tv.nbplayer.bean.DownloadInfo;
import com.tv.nbplayer.bean.VideoDataListBean;
import com.tv.nbplayer.listener.PlayedListener;
import com.tv.nbplayer.utils.AppConfig;
import com.xgyybfq1.oppo.va.R;

import java.util.List;

public class JujiAdapter extends BaseAdapter {

	private Context context;
	LayoutInflater inflater;
	private List<VideoDataListBean> lists;
	private PlayedListener listener;
	/**
	 * One flag per episode at the same index; true highlights the cell.
	 */
	private List<Boolean> filters;

	/**
	 * Set again on every getView call, so it only refers to the row being bound.
	 */
	private ViewHolder holder;

	public JujiAdapter(Context context, List<VideoDataListBean> lists, List<Boolean> filters, PlayedListener listener) {
		super();
		this.context = context;
		this.lists = lists;
		this.listener = listener;
		this.filters = filters;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Linear scan that returns the first download record whose vid equals the bean's, or null when
	 * none matches.
	 */
	DownloadInfo isDownLoad(VideoDataListBean bean) {

		for (DownloadInfo info : AppConfig.downloadInfos) {

			if (info.getVid().equals(bean.getVid())) {
				return info;
			}
		}

		return null;
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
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

			holder.la_content = convertView.findViewById(R.id.la_content);
			holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
			holder.img_log = (ImageView) convertView.findViewById(R.id.img_log);
		

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
	
	
		// A size mismatch is only printed; binding goes on, and the bounds check below treats
		// missing flags as false.
		if (lists.size()!=filters.size()) {
			
			System.out.println(String.format("list.size=%s,filter.size=%s", lists.size(),filters.size()));
			
		}
	
			// Names starting with 预告 show that word; others show the zero-based index plus one,
			// e.g. index 0 shows "1".
			if (!lists.get(position).getName().startsWith("预告")) {
				holder.tv_number.setText("" + (lists.get(position).getIndex() + 1));
			}else {
				holder.tv_number.setText("预告");
			}
			DownloadInfo info = isDownLoad(lists.get(position));
			// Without a download record, an episode with an empty platform gets the finished icon
			// as its background, and any other episode hides the badge.
			if (info == null) {
				if (TextUtils.isEmpty(lists.get(position).getPlatform())) {
					holder.img_log.setBackgroundResource(R.drawable.player_download_finish);
				} else {
					holder.img_log.setVisibility(View.GONE);
				}

			} else {
				// Status 16 shows the finished icon and any other status the downloading icon; the
				// badge is made visible in both cases.
				if (info.getStatus() == 16) {
					holder.img_log.setBackgroundResource(R.drawable.player_download_finish);

				} else {
					holder.img_log.setBackgroundResource(R.drawable.player_portrait_download_status_downloading);
				}
				holder.img_log.setVisibility(View.VISIBLE);
			}
	
			// Highlighted cells swap the show_content_text_liang and baise colours between
			// background and text; a position beyond the filters list counts as not highlighted.
			if (position < filters.size() && filters.get(position)) {
				holder.la_content.setBackgroundColor(context.getResources().getColor(R.color.show_content_text_liang));
				holder.tv_number.setTextColor(context.getResources().getColor(R.color.baise));
			} else {
				holder.la_content.setBackgroundColor(context.getResources().getColor(R.color.baise));
				holder.tv_number.setTextColor(context.getResources().getColor(R.color.show_content_text_liang));
			}
	

		return convertView;
	}

	private class ViewHolder {
		View la_content;
		ImageView img_log;
		TextView tv_number;
	}

}
