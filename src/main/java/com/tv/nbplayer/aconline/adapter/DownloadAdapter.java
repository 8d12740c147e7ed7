/*
 * Binds a list of DownloadInfo records to rows showing a thumbnail, titles, status, size and a
 * wave-style progress view. Tapping the progress view or the row body pauses or resumes that
 * download through the shared DownLoader. A long press asks for confirmation, then removes the
 * download, deletes its directory and drops the entry from the list. The adapter keeps the
 * caller's list by reference, and each row's listeners read it by the position captured when the
 * row was bound, so both must stay in step.
 */
package com.tv.nbplayer.aconline.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvelia.waterwave_progress.WaterWaveProgress;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tv.nbplayer.bean.DownloadInfo;
import com.zalmelio.nbplayer.data.IData;
import com.tv.nbplayer.download.DownLoader;
import com.tv.nbplayer.utils.AppConfig;
import com.zalmelio.nbplayer.utils.PlayerFileUtil;
import com.zalmelio.nbplayer.utils.TextUtil;
import com.xgyybfq1.oppo.va.R;

import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DownloadAdapter extends BaseAdapter implements IData {
	private class ViewHolder {
		SimpleDraweeView iv_img;
		TextView tv_qingxidu;
		TextView tv_name;
		TextView tv_secondName;
		TextView tv_status;
		WaterWaveProgress progressView;
		LinearLayout la_content;
		TextView tv_size;
	}

	private Context context;
	private List<DownloadInfo> infos;
	/**
	 * A single holder shared across calls, reassigned on every getView before use.
	 */
	private ViewHolder holder;
	private LayoutInflater inflater;
	private DownLoader downLoader;
	Display display;

	public DownloadAdapter(Context context, List<DownloadInfo> infos) {
		this.context = context;
		this.infos = infos;
		this.inflater = LayoutInflater.from(context);
		downLoader = DownLoader.getInstance(context);
		// The context must be an Activity, because it is cast to reach the window's display, which
		// is used to size the thumbnails.
		display = ((Activity) context).getWindowManager().getDefaultDisplay();
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list, but getItem and getView still assume a non-null
		// list.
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			// New rows are tagged with their holder so recycled rows skip the view lookups on the
			// next line's else branch.
			convertView = inflater.inflate(R.layout.download_list_item, null);
			holder.la_content = (LinearLayout) convertView
					.findViewById(R.id.la_content);
			holder.progressView = (WaterWaveProgress) convertView
					.findViewById(R.id.progress);
			holder.iv_img = (SimpleDraweeView) convertView
					.findViewById(R.id.iv_img);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_secondName = (TextView) convertView.findViewById(R.id.tv_secondName);
			holder.tv_status = (TextView) convertView
					.findViewById(R.id.tv_status);
			holder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
			holder.tv_qingxidu = (TextView) convertView
					.findViewById(R.id.tv_qingxidu);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ViewGroup.LayoutParams layoutParams = holder.iv_img.getLayoutParams();
		// The thumbnail is a third of the screen width, and its height follows the item's aspect
		// scale: on a 1080-pixel-wide display with a scale of 0.5, the size is 360 by 180.
		layoutParams.width = display.getWidth() / 3;
		// The scale and, further down, the thumbnail URL both come from the big or small variant,
		// depending on the same flag.
		layoutParams.height = (int) (layoutParams.width * (AppConfig.isshowHDPicture ? infos
				.get(position).getVid_scal_big() : infos.get(position)
				.getVid_scal_small()));
		holder.tv_name.setText(infos.get(position).getName_cid());
		// Items without a cid get an empty second line; otherwise the zero-based index is shown
		// one higher, so index 0 reads as episode 1 followed by the name.
		if(TextUtils.isEmpty(infos.get(position).getCid())){
			holder.tv_secondName.setText("");
		}else{
			holder.tv_secondName.setText(String.format("第%s集 ", infos.get(position).getIndex() + 1) + infos.get(position).getName());	
		}
		holder.tv_status.setText(TextUtil.getStatus(infos.get(position)
				.getStatus()));
		holder.tv_size.setText(getSize(infos.get(position)));
		// The stored quality must be a numeric string from 1 up to the array's length; "2" selects
		// qingxiduArray[1].
		holder.tv_qingxidu.setText(AppConfig.qingxiduArray[Integer.parseInt((infos
				.get(position).getQingxidu())) - 1]);
		System.out.println("优酷1大图:" + infos.get(position).getVid_bigThumbnail());
		System.out.println("优酷1小图:" + infos.get(position).getVid_thumbnail());
		holder.iv_img.setImageURI(AppConfig.isshowHDPicture ? infos.get(position)
				.getVid_bigThumbnail() : infos.get(position).getVid_thumbnail());
		// status 16: download finished
		if (infos.get(position).getStatus() != 16) {
			// For unfinished items, the progress percentage comes from the bytes loaded against
			// the total size.
			double baifenbi = TextUtil.getBaifenbi(
					infos.get(position).getCurrenLoad() * 1.0,
					infos.get(position).getFileSize() * 1.0);
			holder.progressView.setProgress((int) (baifenbi * 1.0));
		} else if (infos.get(position).getStatus() == 16) {
			holder.progressView.setProgress(100);
			// This overrides the status text set earlier for finished items.
			holder.tv_status.setText("下载完成");
		}
		holder.progressView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// statuses 8 and 32 resume, every other status pauses
				if (infos.get(position).getStatus() != 8
						&& infos.get(position).getStatus() != 32) {
					System.out.println("暂停下载");
					downLoader.pauseDownload(infos.get(position));
				} else {
					System.out.println("开始1下载");
					downLoader.resumeDownload(infos.get(position));
				}
			}
		});
		// The row body repeats the progress view's pause or resume toggle.
		holder.la_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (infos.get(position).getStatus() != 8
						&& infos.get(position).getStatus() != 32) {
					System.out.println("暂停下载");
					downLoader.pauseDownload(infos.get(position));
				} else {
					System.out.println("开始1下载");
					downLoader.resumeDownload(infos.get(position));
				}
			}
		});
		holder.la_content.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				new AlertDialog.Builder(context)
						.setTitle("删除")
						.setMessage(" 是否删除? ")
						.setPositiveButton("是",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The item is read again at confirmation time, so it is
										// whatever now sits at the captured position.
										DownloadInfo info = infos.get(position);
										downLoader.removeDownload(info);
										if (!TextUtils.isEmpty(info.getDir()))
											PlayerFileUtil.deleteDirectory(info
													.getDir());
										// The bounds check keeps a stale position from throwing if
										// the list shrank while the dialog was open.
										if (position <= infos.size() - 1) {
											infos.remove(position);
											DownloadAdapter.this.notifyDataSetChanged();
										}
									}
								})
						.setNegativeButton("否",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// 关闭信息
									}
								}).setCancelable(true).show();
				// Returning true consumes the long press, so no click fires after it.
				return true;
			}
		});
		return convertView;
	}

	private String getSize(DownloadInfo info) {
		// The loaded amount is capped at the file size, so 120 loaded of 100 shows as 100 of 100
		// rather than exceeding the total.
		double fileSize = info.getCurrenLoad() > info.getFileSize() ? (double) info
				.getFileSize() : info.getCurrenLoad();
		String size = TextUtil.getFileSize(fileSize) + "/"
				+ TextUtil.getFileSize(info.getFileSize());
		return size;
	}
}
