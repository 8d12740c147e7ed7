/*
 * Binds VideoDataListBean items to show_grid_item cells. Each image is sized from the screen
 * dimensions according to the query's image state and the current platform, then loaded through
 * ImageLoader with the supplied listener. Clicking a cell opens UIShowContentus with the cover id,
 * vid, title, the displayed image URL and the platform, unless both ids are empty, in which case a
 * toast is shown. The Context must be an Activity, because the constructor casts it to obtain the
 * default display.
 */
package com.zalmelio.nbplayer.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmelio.nbplayer.PlayerApp;
import com.zalmelio.nbplayer.bean.QueryParam;
import com.zalmelio.nbplayer.bean.VideoDataListBean;
import com.zalmelio.nbplayer.data.IData;
import com.zalmelio.nbplayer.ui.UIShowContentus;
import com.zalmelio.nbplayer.utils.Logger;
import com.zalmelio.nbplayer.utils.TextUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.raldania.youxiu.xgyybfq.R;

import java.util.List;

public class QQShowAdapter extends BaseAdapter implements IData {
	private Context context;
	private List<VideoDataListBean> beans;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private ViewHolder holder;
	private ImageLoader imageLoader;
	private QueryParam param;
	Display display;
	private ImageLoadingListener animateFirstListener;
	public QQShowAdapter(Context context,List<VideoDataListBean> beans,DisplayImageOptions options,ImageLoader imageLoader,QueryParam queryParam,ImageLoadingListener animateFirstListener) {
		this.context = context;
		this.beans=beans;
		this.options=options;
		this.imageLoader=imageLoader;
		inflater = LayoutInflater.from(context);
		this.param=queryParam;
		// A Context that is not an Activity makes this cast throw ClassCastException.
		display = ((Activity)context).getWindowManager().getDefaultDisplay();
		this.animateFirstListener=animateFirstListener;
	}

	@Override
	public int getCount() {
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
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.show_grid_item, null);
			holder.la_content=(LinearLayout) convertView.findViewById(R.id.la_content);
			holder.iv_image=(ImageView) convertView.findViewById(R.id.iv_image);
			holder.tv_text=(TextView) convertView.findViewById(R.id.tv_text);
			holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The ImageView's own layout params are changed in place and reapplied below; any size no
		// branch sets keeps whatever value it last had for this view.
		ViewGroup.LayoutParams params=holder.iv_image.getLayoutParams();
		// Image state "1" gives a third of the display width and "0" half, e.g. 360 or 540 on a
		// display 1080 wide; other values leave the width unchanged.
		if(param.getImage_state().equals("1")){
			params.width=display.getWidth()/3;
		}
		if(param.getImage_state().equals("0")){
			params.width=display.getWidth()/2;
		}
		
		if(PlayerApp.getPlatform().equals("PLATFORM_QQ")){
			params.height=display.getHeight()/5;
		}
		
		// On this platform the height depends on the image state; with a display 1920 high, "1"
		// gives 480 and "0" gives 274 through integer division.
		if(PlayerApp.getPlatform().equals("PLATFORM_YOUKU")){
			if(param.getImage_state().equals("1")){
				params.height=display.getHeight()/4;
			}
			if(param.getImage_state().equals("0")){
				params.height=display.getHeight()/7;
			}
		}
		
		// This check runs last, so on this platform it overrides the width set above with half the
		// display width and a fifth of the height, whatever the image state.
		if(PlayerApp.getPlatform().equals("PLATFORM_LESHI")){
			params.width=display.getWidth()/2;
			params.height=display.getHeight()/5;
		}
		// Reapplying the params makes the view lay out again at the new size.
		holder.iv_image.setLayoutParams(params);
		
		holder.tv_name.setText(beans.get(position).getC_title());
		// The length text appears only when it is non-empty. Values that TextUtil.isNumber accepts
		// get the 分钟 suffix, e.g. "45" becomes "45分钟"; others are shown as given.
		if(!TextUtils.isEmpty(beans.get(position).getC_timelong())){
			holder.tv_text.setVisibility(View.VISIBLE);
			holder.tv_text.setText(TextUtil.isNumber(beans.get(position).getC_timelong())? beans.get(position).getC_timelong()+"分钟" : beans.get(position).getC_timelong());
		}else{
			holder.tv_text.setVisibility(View.GONE);
		}
		String url;
		// The picture URL is preferred; the screenshot is used only when it is empty.
		if(TextUtils.isEmpty(beans.get(position).getC_pic_url())){
			url = beans.get(position).getC_screenshot();
		}else{
			url = beans.get(position).getC_pic_url();
		}
		
		imageLoader.displayImage(url, holder.iv_image, options, animateFirstListener);
		// A final copy lets the click listener pass on the exact URL this cell displayed.
		final String imag_url = url;
		
		
		holder.la_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.debug("cid:"+beans.get(position).getC_cover_id()+" vid:" + beans.get(position).getC_vid());
				// The toast appears only when both ids are empty; either one is enough to open the
				// detail screen.
				if(TextUtils.isEmpty(beans.get(position).getC_vid()) && TextUtils.isEmpty(beans.get(position).getC_cover_id())){
					Toast.makeText(context, "Sorry,该视频不存在!", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("EXTRA_CVID", beans.get(position).getC_cover_id());
				intent.putExtra("EXTRA_VID", beans.get(position).getC_vid());
				intent.putExtra("EXTRA_TITLE", beans.get(position).getC_title());
				intent.putExtra("EXTRA_TYPE", "TYPE_ONLINE");
				intent.putExtra("EXTRA_IMAGE_URL", imag_url);
				intent.putExtra("EXTRA_PLATFORM", PlayerApp.getPlatform());
				intent.setClass(context, UIShowContentus.class);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		public LinearLayout la_content;
		public ImageView iv_image;
		public TextView tv_text;
		public TextView tv_name;
	}

}
