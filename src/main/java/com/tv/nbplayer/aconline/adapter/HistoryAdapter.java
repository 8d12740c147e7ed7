/*
 * Binds a list of AdHistoryBean rows to list-item views, mixing playback-history rows with two
 * kinds of GDT ad rows. getItemViewType maps each bean's type string to one of four view types,
 * and getView inflates or reuses the matching layout and holder, then hands off to fillNormalData,
 * fillGDTData or fillGDTMBData. History rows open TVUIShowContent on click and offer deletion on
 * long click. Native media ads are exposed when bound and get a download-button label from their
 * app status, which updateDownloadingItem refreshes for visible rows. destroyVideo releases the
 * native media ad data of gdt rows.
 */
package com.tv.nbplayer.aconline.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeMediaADData;
import com.tv.nbplayer.bean.AdHistoryBean;
import com.tv.nbplayer.bean.DownloadInfo;
import com.tv.nbplayer.bean.HistoryBean;
import com.zalmelio.nbplayer.data.IData;
import com.zalmelio.nbplayer.db.DBHelper;
import com.tv.nbplayer.ui.TVUIShowContent;
import com.tv.nbplayer.utils.AppConfig;
import com.tv.nbplayer.utils.FileUtils;
import com.zalmelio.nbplayer.utils.TimeUtil;
import com.xgyybfq1.oppo.va.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

public class HistoryAdapter extends BaseAdapter implements IData {
	private LayoutInflater inflater;
	private List<AdHistoryBean> beans;
	/**
	 * Kept as a field rather than a local, so each getView call for a data or self row overwrites
	 * it just before fillNormalData reads it.
	 */
	private ViewHolder holder;
	private Context context;
	/**
	 * Captured once in the constructor and used to size every thumbnail to a third of the screen
	 * width.
	 */
	Display display;

	private static final int TYPE_DATA = 0;

	private static final int TYPE_GDT = 1;
	private static final int TYPE_GDTMB=2;
	private static final int TYPE_SELF = 3;

	/**
	 * Filled by fillGDTMBData with the position each express ad view was last bound at;
	 * setmAdViewPositionMap can swap in another map.
	 */
	private HashMap<NativeExpressADView, Integer> mAdViewPositionMap = new HashMap<NativeExpressADView, Integer>();
	private TreeSet mADSet = new TreeSet<>();
	public HistoryAdapter(Context context, List<AdHistoryBean> beans) {
		super();
		this.context = context;
		this.beans = beans;
		inflater = LayoutInflater.from(this.context);
		// The cast requires the context passed in to be an Activity; any other Context throws
		// ClassCastException here.
		display = ((Activity) context).getWindowManager()
				.getDefaultDisplay();
	}
	
	/**
	 * Walks every bean, calls destroy on the native media ad data of gdt rows and skips rows whose
	 * ad data is null; gdtmb express views are not touched.
	 */
	public void destroyVideo(){
		if (beans != null) {
			for (int i = 0; i < beans.size(); i++) {
				if (isAd(i)) {
					NativeMediaADData ad=beans.get(i).getAdData();
					if(ad!=null){
						ad.destroy();
					}
				}
			}
		}
	}
	
	
	
	/**
	 * True only for TYPE_GDT rows, so gdtmb and self rows count as non-ads for destroyVideo and
	 * updateDownloadingItem.
	 */
	public boolean isAd(int position){
		return getItemViewType(position) != TYPE_DATA
				&& getItemViewType(position) == TYPE_GDT;
	}

	@Override
	public int getCount() {
		// A null list reads as empty; getItem and getItemViewType index beans without a null
		// check.
		return beans == null ? 0 : beans.size();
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
	public int getViewTypeCount() {
		// Must stay 4, because getItemViewType returns values 0 to 3 and the framework requires
		// each type to be below this count.
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		// Matching is exact and case-sensitive; a null or unknown type string falls through to
		// TYPE_DATA.
		AdHistoryBean item=beans.get(position);
		String type=item.getType();
		if ("gdt".equals(type)) {
			return TYPE_GDT;
		} else if("gdtmb".equals(type)){
			return TYPE_GDTMB;
		}else if("self".equals(type)){
			return TYPE_SELF;
		}
		return TYPE_DATA;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolderGDT holderGDT = null;
		ViewHolderGDTMB holderGDTMB=null;
		// ListView only recycles a convertView into a row of the same view type, so the tag casts
		// in the else branch match the holder class created for that type.
		if (convertView == null) {
			switch (type) {
			case TYPE_DATA:
			// Self rows share the history layout and holder; fillNormalData then switches on the
			// bean's ad platform.
			case TYPE_SELF:

				holder = new ViewHolder();
				convertView = inflater
						.inflate(R.layout.historyadapter_item, null);
				holder.la_content = (LinearLayout) convertView
						.findViewById(R.id.la_content);
				holder.my_image_view = (SimpleDraweeView) convertView
						.findViewById(R.id.my_image_view);
				holder.tv_text = (TextView) convertView
						.findViewById(R.id.tv_text);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				// Held as a plain View because only its visibility is changed.
				holder.ad_log = convertView.findViewById(R.id.ad_log);
				holder.tv_secondName = (TextView) convertView
						.findViewById(R.id.tv_secondName);
				holder.tv_dijiji = (TextView) convertView
						.findViewById(R.id.tv_dijiji);
				holder.tv_createTime = (TextView) convertView
						.findViewById(R.id.tv_createTime);
				convertView.setTag(holder);

				break;
			case TYPE_GDT:
				convertView = inflater.inflate(R.layout.item_ad, null);
				holderGDT = new ViewHolderGDT();
				holderGDT.mediaView = (MediaView) convertView
						.findViewById(R.id.gdt_media_view);
				holderGDT.adInfoContainer = (RelativeLayout) convertView
						.findViewById(R.id.ad_info);
				holderGDT.logo = (SimpleDraweeView) convertView
						.findViewById(R.id.img_logo);
				holderGDT.poster = (ImageView) convertView
						.findViewById(R.id.img_poster);
				holderGDT.name = (TextView) convertView
						.findViewById(R.id.text_title);
				holderGDT.desc = (TextView) convertView
						.findViewById(R.id.text_desc);
				holderGDT.download = (Button) convertView
						.findViewById(R.id.btn_download);
				holderGDT.play = (Button) convertView
						.findViewById(R.id.btn_play);
				convertView.setTag(holderGDT);
				break;
			case TYPE_GDTMB:
				convertView = inflater
						.inflate(R.layout.item_express_ad, null);
				holderGDTMB = new ViewHolderGDTMB();
				holderGDTMB.container = (ViewGroup) convertView
						.findViewById(R.id.express_ad_container);
				convertView.setTag(holderGDTMB);
				break;
			}
		} else {
			switch (type) {
			case TYPE_DATA:
			case TYPE_SELF:
				holder = (ViewHolder) convertView.getTag();
				break;
			case TYPE_GDT:
				holderGDT =(ViewHolderGDT) convertView.getTag();
				break;
			case TYPE_GDTMB:
				holderGDTMB=(ViewHolderGDTMB) convertView.getTag();
				break;
			}
		}

		// Binding runs on both fresh and recycled views, so every field a fill method sets must be
		// reset for each row.
		switch (type) {
		case TYPE_DATA:
		case TYPE_SELF:
			fillNormalData(position, holder);
			break;
		case TYPE_GDT:
			fillGDTData(position,holderGDT);
			break;
		case TYPE_GDTMB:
			fillGDTMBData(position,convertView,holderGDTMB);
			break;
		}

		return convertView;
	}

	public void setmAdViewPositionMap(
			HashMap<NativeExpressADView, Integer> map) {
		mAdViewPositionMap = map;
	}
	
	private void fillGDTMBData(int position,View convertView,ViewHolderGDTMB holderGDTMB){
		AdHistoryBean item = beans.get(position);
		if(item == null) return;

		final NativeExpressADView ad=item.getAdView();
		if(ad==null) return;

		// Recorded before the early return below, so rebinding the same view at a new position
		// still updates its entry.
		mAdViewPositionMap.put(ad, position);
		// If the container already shows this exact ad view, re-adding and re-rendering is
		// skipped.
		if (holderGDTMB.container.getChildCount() > 0
				&& holderGDTMB.container.getChildAt(0) == ad) {
			return;
		}

		if (holderGDTMB.container.getChildCount() > 0) {
			holderGDTMB.container.removeAllViews();
		}

		// A view can have only one parent; adding it while still attached to an old container
		// would throw IllegalStateException.
		if (ad.getParent() != null) {
			((ViewGroup) ad.getParent()).removeView(ad);
		}
		
		holderGDTMB.container.addView(ad);
		ad.render();
	}
	
	private void fillGDTData(int position,ViewHolderGDT holderGDT){
		AdHistoryBean item = beans.get(position);
		if(item == null) return;

		final NativeMediaADData ad=item.getAdData();
		if(ad==null) return;

		// The icon URL is preferred, and the image URL is used when the icon URL is null or empty.
		holderGDT.logo.setImageURI(TextUtils.isEmpty(ad.getIconUrl()) ? ad
				.getImgUrl() : ad.getIconUrl());
		holderGDT.name.setText(ad.getTitle());
		holderGDT.desc.setText(ad.getDesc());

		// Exposure is reported on every bind, including rebinds after scrolling.
		ad.onExposured(holderGDT.adInfoContainer);

		// Both the button and the info container forward clicks to the same ad object captured for
		// this row.
		holderGDT.download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ad.onClicked(v);
			}
		});
		holderGDT.adInfoContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ad.onClicked(v);
			}
		});
		
		// Ads that are not apps get the browse label and skip the status switch.
		if (!ad.isAPP()) {
			holderGDT.download.setText("浏览");
			return;
		}

		// Each listed status code gets a fixed label; 4 shows the progress, so a progress of 37
		// reads "37%", and unlisted codes fall back to the browse label. updateDownloadingItem
		// repeats this mapping, so a change here must be made there too.
		switch (ad.getAPPStatus()) {
		case 0:
			holderGDT.download.setText("下载");
			break;
		case 1:
			holderGDT.download.setText("启动");
			break;
		case 2:
			holderGDT.download.setText("更新");
			break;
		case 4:
			holderGDT.download.setText(ad.getProgress() + "%");
			break;
		case 8:
			holderGDT.download.setText("安装");
			break;
		case 16:
			holderGDT.download.setText("下载失败，重新下载");
			break;
		default:
			holderGDT.download.setText("浏览");
			break;
		}
	
	}

	private void fillNormalData(final int position, ViewHolder holder) {
		AdHistoryBean bean1 = beans.get(position);
		if (bean1 == null)
			return;
		final HistoryBean bean = bean1.getHistoryBean();
		if (bean == null)
			return;

		// Rows whose ad platform is "ad" show the ad marker, name and description, and blank the
		// play time, episode and date fields left over from recycled views.
		if ("ad".equals(bean.getAd_platform())) {
			android.view.ViewGroup.LayoutParams params = holder.my_image_view
					.getLayoutParams();
			// Height is width times the bean's scale; on a 1080px-wide display the width is 360,
			// and a scale of 0.75 gives height 270, with the int cast truncating fractions.
			params.width = display.getWidth() / 3;
			params.height = (int) (params.width * bean.getAd_thumbnailscal());
			holder.my_image_view.setLayoutParams(params);

			holder.ad_log.setVisibility(View.VISIBLE);
			holder.tv_name.setText(bean.getAd_name());
			holder.tv_text.setVisibility(View.GONE);
			holder.tv_secondName.setText(bean.getAd_description());
			holder.tv_dijiji.setText("");
			holder.tv_createTime.setText("");
			holder.my_image_view.setImageURI(bean.getAd_thumbnail());

		} else {
			android.view.ViewGroup.LayoutParams params = holder.my_image_view
					.getLayoutParams();
			params.width = display.getWidth() / 3;
			// The same global flag picks the image URL at the end of this branch, so the box's
			// aspect ratio matches the thumbnail shown.
			params.height = (int) ((AppConfig.isshowHDPicture ? bean
					.getVid_scal_big() : bean.getVid_scal_small()) * params.width);
			holder.my_image_view.setLayoutParams(params);

			holder.ad_log.setVisibility(View.GONE);
			holder.tv_name.setText(bean.getName_cid());
			holder.tv_text.setVisibility(View.VISIBLE);
			holder.tv_text.setText(bean.getPlayTime() + "/" + bean.getAllTime());

			// An empty cid leaves the series name and episode blank; otherwise the zero-based
			// index is shown plus one, so index 0 reads as episode 1.
			if (TextUtils.isEmpty(bean.getCid())) {
				holder.tv_secondName.setText("");
				holder.tv_dijiji.setText("");

			} else {
				holder.tv_secondName.setText(bean.getName());
				holder.tv_dijiji.setText(String.format("第%s集 ",
						bean.getIndex() + 1));
			}

			holder.tv_createTime.setText(TimeUtil.getTime(bean.getTime()));

			holder.my_image_view
					.setImageURI(AppConfig.isshowHDPicture ? bean
							.getVid_bigThumbnail() : bean.getVid_thumbnail());
		}

		holder.la_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ad rows are opened through AppConfig.openAD instead of the player screen.
				if ("ad".equals(bean.getAd_platform())) {
					AppConfig.openAD(context, bean, "yuansheng_count");
				} else {
					DownloadInfo info = null;
					// A row with no platform and a file path is a local file; if the file is gone,
					// the record is deleted from the database and nothing is launched.
					if (TextUtils.isEmpty(bean.getPlatform())
							&& !TextUtils.isEmpty(bean.getFilePath())) {
						File file = new File(bean.getFilePath());
						if (!file.exists()) {
							Toast.makeText(context, "已经删除本地影片不存在的历史记录!",
									Toast.LENGTH_SHORT).show();
							DBHelper.getInstance(context).deleteHistoryBean(
									bean);
							return;
						}
						info = FileUtils.getVideoInfo(
								bean.getFilePath(),
								AppConfig.isshowHDPicture ? bean
										.getVid_bigThumbnail() : bean
										.getVid_thumbnail());
					}
					// info stays null unless the local-file branch filled it; the extras carry the
					// bean's ids, title, progress and thumbnail data to TVUIShowContent.
					Intent i = new Intent();
					i.putExtra("EXTRA_CVID", bean.getCid());
					i.putExtra("EXTRA_VID", bean.getVid());
					i.putExtra("EXTRA_TITLE", bean.getName_cid());
					i.putExtra("EXTRA_TYPE", bean.getType());
					i.putExtra("EXTRA_DATA", info);
					i.putExtra("EXTRA_PROGRESS", bean.getProgress());
					i.putExtra("EXTRA_PLATFORM", bean.getPlatform());
					i.putExtra("cid_scal_big", bean.getCid_scal_big());
					i.putExtra("cid_scal_small", bean.getCid_scal_small());
					i.putExtra("cid_bigThumbnail", bean.getCid_bigThumbnail());
					i.putExtra("cid_thumbnail", bean.getCid_thumbnail());
					i.setClass(context, TVUIShowContent.class);
					context.startActivity(i);

				}
			}
		});

		// Ad rows do nothing and return false, leaving the long press unconsumed; other rows ask
		// for confirmation before deleting.
		holder.la_content.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if ("ad".equals(bean.getAd_platform())) {
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setMessage(
							"是否删除历史记录\"" + bean.getName() + "\"?")
							.setCancelable(false)
							.setPositiveButton(
									"是",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											DBHelper.getInstance(context)
													.deleteHistoryBean(bean);
											Toast.makeText(context, "已经删除!",
													Toast.LENGTH_SHORT)
													.show();
											// position is the one captured when this row was
											// bound; the in-memory list is trimmed after the
											// database delete and the list redrawn.
											beans.remove(position);
											notifyDataSetChanged();
										}
									})
							.setNegativeButton(
									"否",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
				}
				return !"ad".equals(bean.getAd_platform());
			}
		});
	}

	/**
	 * Relabels the download button of the row holding this ad, looking only at visible positions,
	 * so rows off screen pick up the status on their next bind.
	 */
	public void updateDownloadingItem(NativeMediaADData ad, ListView list) {
		int visibleFirstPosi = list.getFirstVisiblePosition();
		int visibleLastPosi = list.getLastVisiblePosition();

		for (int i = visibleFirstPosi; i <= visibleLastPosi; i++) {
			if (isAd(i)) {
				if (ad != null && ad.equals(beans.get(i).getAdData())) {
					// Child views are indexed from the first visible row: with first visible
					// position 5, position 7 is child 2.
					View item = list.getChildAt(i - visibleFirstPosi);
					// The tag type is checked before the cast, so a row whose view carries another
					// holder is skipped.
					if (item.getTag() instanceof ViewHolderGDT) {
						ViewHolderGDT vHolder = (ViewHolderGDT) item.getTag();
						if (!ad.isAPP()) {
							vHolder.download.setText("浏览");
							continue;
						}

						switch (ad.getAPPStatus()) {
						case 0:
							vHolder.download.setText("下载");
							break;
						case 1:
							vHolder.download.setText("启动");
							break;
						case 2:
							vHolder.download.setText("更新");
							break;
						case 4:
							vHolder.download.setText(ad.getProgress() + "%");
							break;
						case 8:
							vHolder.download.setText("安装");
							break;
						case 16:
							vHolder.download.setText("下载失败，重新下载");
							break;
						default:
							vHolder.download.setText("浏览");
							break;
						}

					}
				}
			}
		}

	}
	
	/**
	 * Holds the container an express ad view is attached into; stored as the row view's tag.
	 */
	private class ViewHolderGDTMB {
		ViewGroup container;
	}

	/**
	 * Holder for native media ad rows, created and tagged in getView and read back by
	 * updateDownloadingItem.
	 */
	private class ViewHolderGDT {
		MediaView mediaView;
		SimpleDraweeView logo;
		ImageView poster;
		RelativeLayout adInfoContainer;
		TextView title;
		TextView name;
		TextView desc;
		Button download;
		Button play;
	}

	/**
	 * Holder shared by history and self rows; fillNormalData sets or clears each of its fields on
	 * every bind.
	 */
	private class ViewHolder {
		public LinearLayout la_content;
		SimpleDraweeView my_image_view;
		public TextView tv_name;
		public TextView tv_secondName;
		public TextView tv_text;
		public TextView tv_dijiji;
		public TextView tv_createTime;
		View ad_log;
	}

}
