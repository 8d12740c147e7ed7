/*
 * Lists the unfinished downloads held by a shared downloader and offers start and stop controls
 * for them. Context, downloader, list view, adapter and list are static so the static uiHandler
 * can reach them. The downloader sends messages to uiHandler: 1000 rebuilds the list and redraws
 * it, 2000 reports a success and 3000 reports a failure. onCreate must run before onCreateView,
 * because it sets the downloader that initData reads.
 */
package com.zalmelio.nbplayer.aconline;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.zalmelio.nbplayer.BaseFragment;
import com.zalmelio.nbplayer.aconline.adapter.DownloadAdapter;
import com.zalmelio.nbplayer.bean.DownloadInfo;
import com.zalmelio.nbplayer.data.IData;
import com.zalmelio.nbplayer.download.DownLoader;
import com.raldania.youxiu.xgyybfq.R;

import java.util.ArrayList;
import java.util.List;

public class DownLoadFragment extends BaseFragment implements IData {

	private static Context context;

	private static DownLoader downLoader;

	private LinearLayout la_start;

	private LinearLayout la_stop;

	private static ListView listView;

	private static DownloadAdapter adapter;

	/**
	 * This one list instance backs the adapter, so initData clears and refills it in place, and
	 * notifyDataSetChanged then shows the new contents.
	 */
	private static List<DownloadInfo> downloadInfos = new ArrayList<DownloadInfo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		context = getActivity();
		downLoader = DownLoader.getInstance(context);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The handler is registered before the first load so that later status messages reach this
		// fragment.
		downLoader.setHandler(uiHandler);
		initData();
		View view = inflater.inflate(R.layout.ui_download, container, false);

		listView = (ListView) view.findViewById(R.id.lv_download);
		adapter = new DownloadAdapter(context, downloadInfos, options,
				imageLoader);
		listView.setAdapter(adapter);
		la_stop = (LinearLayout) view.findViewById(R.id.la_stop);
		la_start = (LinearLayout) view.findViewById(R.id.la_start);
		// Starting first launches DownLoadService and then tells the downloader to begin.
		la_start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, DownLoadService.class);
				context.startService(intent);
				downLoader.startDownload();
			}
		});

		la_stop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				downLoader.stopAll();
			}
		});
		return view;
	}

	/**
	 * Keeps only entries that are ours and whose status is not 16. For example, three own entries
	 * with statuses 16, 8 and 2 leave two rows. With no downloader the list stays empty.
	 */
	private static void initData() {
		downloadInfos.clear();
		if (downLoader != null) {
			List<DownloadInfo> dbinfos = downLoader.getDownloadInfos();
			for (int i = 0; i < dbinfos.size(); i++) {
				// 自己的下载才显示，而且未下载完成（状态16）的才显示
				if (dbinfos.get(i).getStatus() != 16 && dbinfos.get(i).isOurDown()) {
					downloadInfos.add(dbinfos.get(i));
				}
			}
		}
	}

	static Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1000:
				// The refresh is skipped until onCreateView has built the adapter.
				if (adapter != null) {
					initData();
					adapter.notifyDataSetChanged();
				}
				break;
			case 2000:// 下载成功
				if (context != null) {
					// The refresh is queued rather than run inline, so it runs after this message
					// has been handled.
					uiHandler.sendEmptyMessage(1000);

					DownloadInfo info = (DownloadInfo) msg.obj;
					Toast.makeText(context,
							info.getName() + "下载成功!\n" + "目录:" + info.getDir(),
							Toast.LENGTH_LONG).show();
					// 下载文件完成后，刷新本地列表
					LocalFragment.uiHandler
							.sendEmptyMessage(1000);
				}
				break;
			case 3000:// 下载失败
				if (context != null) {
					uiHandler.sendEmptyMessage(1000);
					DownloadInfo info = (DownloadInfo) msg.obj;
					Toast.makeText(context, info.getName() + "下载失败!",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the service's handler when the fragment goes away.
		DownLoadService.relaseHandler();
	}
}
