/*
 * Lists completed downloads by merging database records whose status is 16 with DownloadInfo
 * entries read from the info file in each subfolder of the download directory, then dropping later
 * entries that repeat a vid. loadData builds the list on a background thread while holding the
 * lock on downloadInfos, then posts message 2000. uiHandler answers it by copying the list into
 * adapterInfos under the same lock and refreshing the adapter; message 1000 lets other code
 * request a reload. Fields are static so the static handler and loader can reach them, and
 * onCreate must run before loadData because it sets the helpers and context.
 */
package com.zalmelio.nbplayer.aconline;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmelio.nbplayer.BaseFragment;
import com.zalmelio.nbplayer.aconline.adapter.LocalAdapter;
import com.zalmelio.nbplayer.bean.DownloadInfo;
import com.zalmelio.nbplayer.data.DataHelper;
import com.zalmelio.nbplayer.data.IData;
import com.zalmelio.nbplayer.db.DBHelper;
import com.zalmelio.nbplayer.download.DownLoader;
import com.nostra13.universalimageloader.utils.FileUtils;
import com.raldania.youxiu.xgyybfq.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalFragment extends BaseFragment implements IData {
	private static Context context;
	private static ListView lv_local;
	private TextView tv_kongjian;
	private static LocalAdapter adapter;
	private static DataHelper dataHelper;
	private static DBHelper dbHelper;
	private static DownLoader downLoader;
	/**
	 * Built only by loadData under its own lock; adapterInfos is the separate copy the adapter
	 * shows, changed only inside uiHandler.
	 */
	private static List<DownloadInfo> downloadInfos = new ArrayList<DownloadInfo>();
	private static List<DownloadInfo> adapterInfos = new ArrayList<DownloadInfo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		context = getActivity();
		dbHelper = DBHelper.getInstance(getActivity());
		dataHelper = DataHelper.getInstance();
		downLoader = DownLoader.getInstance(getActivity());
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ui_local, container, false);
		lv_local = (ListView) view.findViewById(R.id.lv_local);
		tv_kongjian = (TextView) view.findViewById(R.id.tv_kongjian);
		tv_kongjian.setText(FileUtils.showFileAvailable());
		adapter = new LocalAdapter(getActivity(), adapterInfos, options,
				imageLoader);
		lv_local.setAdapter(adapter);
		// Called after the adapter is set, so the 2000 message posted when loading ends finds a
		// non-null adapter.
		loadData();
		return view;
	}

	private static void loadData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Holding this lock keeps uiHandler from copying a half-built list.
				synchronized (downloadInfos) {
				downloadInfos.clear();
				List<DownloadInfo> dbInfos = dbHelper.queryDownloadInfos();
				List<DownloadInfo> fInfos = initDiskData(context);
				// Database entries go in before disk entries, so removeDuplicate keeps the
				// database entry when both share a vid.
				for (int i = 0; i < dbInfos.size(); i++) {
					// 状态16：已下载完成
					if (dbInfos.get(i).getStatus() == 16) {
						downloadInfos.add((DownloadInfo) dbInfos.get(i));
					}
				}
				for (int j = 0; j < fInfos.size(); j++) {
					downloadInfos.add((DownloadInfo) fInfos.get(j));
				}
				removeDuplicate();
				}
				uiHandler.sendEmptyMessage(2000);
			}
		}).start();
	}

	/**
	 * 初始化硬盘数据
	 */
	public static List<DownloadInfo> initDiskData(Context context) {
		String cache = dataHelper.getDownloadDir(context);
		List<DownloadInfo> downloadInfos = new ArrayList<DownloadInfo>();
		File file = new File(cache);
		if (file.exists()) {
			File files[] = file.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					File f = files[i];
					String userDirectory = f.getPath();
					// Adds a trailing slash if missing, e.g. ".../movie" becomes ".../movie/info".
					String lastChar = userDirectory
							.substring(userDirectory.length() - 1);
					if (!lastChar.equals("/")) {
						userDirectory += "/";
					}
					userDirectory += "info";
					File finfo = new File(userDirectory);
					if (finfo.exists()) {
						// The entry comes from the downloader's disk cache, keyed by the info
						// file.
						downloadInfos.add((DownloadInfo) downLoader
								.getDownloaDiskCache().get(finfo));
					}
				}
				return downloadInfos;
			} else {
				return downloadInfos;
			}
		} else {
			// An empty list is returned when the directory is missing or cannot be listed.
			return downloadInfos;
		}
	}

	/**
	 * 消除重复的VID
	 */
	public static void removeDuplicate() {
		// For each i, j walks from the end down to i+1 and removes matches, so removals never
		// shift an index still to be visited; e.g. vids [a,b,a,a] become [a,b]. An entry whose vid
		// is null is never removed. Callers must hold the downloadInfos lock, as loadData does.
		for (int i = 0; i < downloadInfos.size() - 1; i++) {
			for (int j = downloadInfos.size() - 1; j > i; j--) {
				if (downloadInfos.get(j).getVid() != null && downloadInfos.get(j).getVid()
						.equals(downloadInfos.get(i).getVid())) {
					downloadInfos.remove(j);
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	public static Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			// Reloads from the database and disk on request.
			case 1000:
				loadData();
				break;

			case 2000:// 刷新本地数据列表
				// Before onCreateView has run there is no adapter, so the refresh is skipped.
				if (adapter != null) {
					adapterInfos.clear();
					synchronized (downloadInfos) {
						adapterInfos.addAll(downloadInfos);
					}
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};
}
