/*
 * Binds a list of VideoSearchBean results to jingpin_list_item rows: each row loads its cover
 * through the shared ImageLoader and fills the title, type, update and cast text. Each row's click
 * listener checks that the item has a cid or a vid. If neither is set it shows a toast; otherwise
 * it opens UIShowContentus with the ids, the title, the "TYPE_ONLINE" type and the current
 * platform. View lookups for each recycled row are cached in a ViewHolder kept as the row's tag.
 */
package com.zalmelio.nbplayer.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmelio.nbplayer.PlayerApp;
import com.zalmelio.nbplayer.bean.VideoSearchBean;
import com.zalmelio.nbplayer.data.IData;
import com.zalmelio.nbplayer.ui.UIShowContentus;
import com.zalmelio.nbplayer.utils.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.raldania.youxiu.xgyybfq.R;

import java.util.List;

public class JingpinAdapter extends BaseAdapter implements IData{
	private Context context;
	private List<VideoSearchBean> beans;
	private LayoutInflater inflater;
	/**
	 * Scratch slot overwritten on every getView call; the holder that belongs to a row lives in
	 * that row's tag.
	 */
	private ViewHolder holder;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	public JingpinAdapter(Context context,List<VideoSearchBean> beans,ImageLoader imageLoader,DisplayImageOptions options){
		this.context=context;
		this.beans=beans;
		this.imageLoader=imageLoader;
		this.options=options;
		inflater=LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		// A null list counts as empty, but getItem and getView index the list directly.
		return beans==null?0:beans.size();
	}
	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflation and findViewById run only when no recycled view is offered; storing the
			// holder as the tag lets reused rows skip the lookups.
			convertView = inflater.inflate(R.layout.jingpin_list_item, null);
			holder = new ViewHolder();
			holder.la_content=(LinearLayout) convertView.findViewById(R.id.la_content);
			holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_yanyuan = (TextView) convertView.findViewById(R.id.tv_yanyuan);
			holder.tv_gengxin=(TextView)convertView.findViewById(R.id.tv_gengxin);
			holder.tv_type=(TextView) convertView.findViewById(R.id.tv_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		imageLoader.displayImage(beans.get(position).getAU(),holder.iv_img,options);
		// The BN suffix is added only when BN is positive, e.g. title "X" with BN 12 shows
		// "X(12)", and BN 0 shows "X".
		holder.tv_title.setText(beans.get(position).getTitle()+(beans.get(position).getBN()<=0?"":"("+beans.get(position).getBN()+")"));
		holder.tv_type.setText(beans.get(position).getBC());
		// Rows are recycled, so visibility is set in both branches; without the VISIBLE branch a
		// reused row would stay hidden.
		if(TextUtils.isEmpty(beans.get(position).getSY())){
			holder.tv_gengxin.setVisibility(View.GONE);
		}else{
			holder.tv_gengxin.setVisibility(View.VISIBLE);
			holder.tv_gengxin.setText(beans.get(position).getSY());
		}
		if(TextUtils.isEmpty(beans.get(position).getBM())){
			holder.tv_yanyuan.setVisibility(View.GONE);
		}else{
			holder.tv_yanyuan.setVisibility(View.VISIBLE);
			String name=beans.get(position).getBM();
			// Names already containing 演员 are shown unchanged; others get the 主演: prefix with the
			// markup removed, e.g. "<em  class=\"c_txt3\">A</em>" becomes "主演:A".
			holder.tv_yanyuan.setText(name.contains("演员")?name:"主演:"+remove(name));
		}
		// A new listener is set on every bind and captures this position, so a recycled row opens
		// the item it currently shows.
		holder.la_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toast appears only when both ids are empty; either id alone is enough to
				// open the detail screen.
				if(TextUtils.isEmpty(beans.get(position).getCid())&&TextUtils.isEmpty(beans.get(position).getVid())){
					Toast.makeText(context, "Sorry,该视频不存在!", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent();
				Logger.debug("JingpinAdapter cid:" + beans.get(position).getCid());
				intent.putExtra("EXTRA_CVID", beans.get(position).getCid());
				intent.putExtra("EXTRA_VID", beans.get(position).getVid());
				// The title is built the same way as the row text, so the detail screen shows the
				// same label.
				intent.putExtra("EXTRA_TITLE", beans.get(position).getTitle() + (beans.get(position).getBN()<=0?"":"("+beans.get(position).getBN()+")"));
				intent.putExtra("EXTRA_TYPE", "TYPE_ONLINE");
				// The platform is read at click time, not at bind time.
				intent.putExtra("EXTRA_PLATFORM", PlayerApp.getPlatform());
				intent.setClass(context, UIShowContentus.class);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	// strips the search highlight markup from the text
	private String remove(String str){
		String re=str;
		re=re.replace("<em  class=\"c_txt3\">", "");
		re=re.replace("</em>", "");
		return re;
	}
	private class ViewHolder {
		LinearLayout la_content;
		ImageView iv_img;
		TextView tv_title;
		TextView tv_yanyuan;
		TextView tv_type;
		TextView tv_gengxin;
	}
}
