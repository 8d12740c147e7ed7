/*
 * Shows finished downloads as a grouped list, taken from two sources: database records and
 * per-folder "info" files in the download directory. A worker thread merges the two sources into
 * the shared infos list, then posts message 2000. On the UI thread, the handler regroups infos
 * into data, which is the list the adapter displays, and refreshes the view. A broadcast receiver,
 * registered in onCreate and unregistered in onDestroy, turns each matching broadcast into message
 * 1000, which reloads everything.
 */
package com.tv.nbplayer.aconline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tv.nbplayer.aconline.adapter.LocalAdapter;
import com.zalmelio.nbplayer.BaseFragment;
import com.tv.nbplayer.bean.DownloadInfo;
import com.zalmelio.nbplayer.data.DataHelper;
import com.zalmelio.nbplayer.data.IData;
import com.zalmelio.nbplayer.db.DBHelper;
import com.tv.nbplayer.download.DownLoader;
import com.tv.nbplayer.utils.FileUtils;
import com.xgyybfq1.oppo.va.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LocalFragment extends BaseFragment implements IData {

	private Context context;

	private ListView lv_local;
	private TextView tv_kongjian;
	private DBHelper dbHelper;
	private DownLoader downLoader;

	/**
	 * Backing list owned by the adapter; it is cleared and refilled only inside the handler, on
	 * the main thread.
	 */
	private List<List<DownloadInfo>> data = new ArrayList<>();
	/**
	 * Staging list shared between the loader thread and the handler; every access is synchronized
	 * on it.
	 */
	private List<DownloadInfo> infos = new ArrayList<DownloadInfo>();

	private LocalAdapter adapter;
	private DataHelper dataHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		context = getActivity();
		// These singletons must exist before loadData runs, because the worker thread reads
		// dbHelper and dataHelper.
		dbHelper = DBHelper.getInstance(getActivity());
		dataHelper = DataHelper.getInstance(context);
		downLoader = DownLoader.getInstance(getActivity());
		initReceiver();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ui_local, container, false);
		lv_local = (ListView) view.findViewById(R.id.lv_local);
		tv_kongjian = (TextView) view.findViewById(R.id.tv_kongjian);
		tv_kongjian.setText(FileUtils.showFileAvailable());
		adapter = new LocalAdapter(getActivity(), data);
		lv_local.setAdapter(adapter);
		loadData();
		return view;
	}

	private void loadData() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				// With no database helper the thread exits without posting 2000, so the list keeps
				// its previous contents.
				if (dbHelper == null)
					return;

				List<DownloadInfo> data = new ArrayList<DownloadInfo>();

				List<DownloadInfo> infosFromDb = dbHelper
						.queryDownloadInfos();

				List<DownloadInfo> infosFromDisk = initDiskData(context);

				// status 16: download finished
				for (int i = 0; i < infosFromDb.size(); i++) {
					if (infosFromDb.get(i)
							.getStatus() == 16) {
						data.add(infosFromDb.get(i));
					}
				}

				// Disk entries are checked against every database record, not only finished ones,
				// so a disk entry whose vid matches an unfinished record is left out.
				for (int i = 0; i < infosFromDisk.size(); i++) {
					
					if (infosFromDisk.get(i)==null) {
						System.out.println("");
					}

					if (!isDuplicate(infosFromDisk.get(i), infosFromDb)) {
						data.add(infosFromDisk.get(i));
					}
				}

				// The list is replaced in one locked step, so the handler never copies a
				// half-filled list.
				synchronized (infos) {
					infos.clear();
					infos.addAll(data);
				}

				uiHandler.sendEmptyMessage(2000);
			}
		}).start();
	}
	

	/**
	 * Matches by vid equality only; null database entries and null vids are skipped as
	 * non-matches.
	 */
	Boolean isDuplicate(DownloadInfo currentinfo, List<DownloadInfo> infosFromDb) {

		for (DownloadInfo info : infosFromDb) {

			if (info == null) {
				System.out.println("isDuplicate info==null");
			} else if (info.getVid() == null) {
				System.out.println("isDuplicate info.getVid()==null");
			}

			if (currentinfo == null) {
				System.out.println("isDuplicate currentinfo==null");
			} else if (currentinfo.getVid() == null) {
				System.out.println("isDuplicate currentinfo.getVid()==null");
			}

			if (info != null && info.getVid() != null
					&& info.getVid().equals(currentinfo.getVid())) {
				return true;
			}
		}
		return false;
	}

	public Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//先本地传1000给localFragment，然后这个localFragment再传2000给自己
			case 1000:
				System.out.println("localFragment更新");
				loadData();
				break;
			// Runs on the main thread, so the adapter's list is changed only where the ListView
			// reads it.
			case 2000:
				if (adapter == null)
					return;
				data.clear();
				synchronized (infos) {
					data.addAll(toListListDownloadInfo(infos));
				}
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Groups entries by cid; every entry with an empty cid becomes its own one-item group. For
	 * example, A(cid x), B(cid x), C(no cid) and D(cid y) give [A,B] and [D] in HashMap order,
	 * followed by [C]. Groups with a cid are therefore not in a stable order.
	 */
	List<List<DownloadInfo>> toListListDownloadInfo(List<DownloadInfo> infos) {
		List<List<DownloadInfo>> datas = new ArrayList<>();
		List<DownloadInfo> list = new ArrayList<DownloadInfo>();
		list.addAll(infos);
		Map<String, List<DownloadInfo>> map = new HashMap<>();
		for (DownloadInfo info : list) {
			// "localvideo" is used as an internal key. An entry whose cid literally equals that
			// string would be treated like one without a cid.
			if (TextUtils.isEmpty(info.getCid())) {
				if (!map.containsKey("localvideo")) {
					map.put("localvideo", new ArrayList<DownloadInfo>());
				}
				map.get("localvideo").add(info);
			} else {
				if (!map.containsKey(info.getCid())) {
					map.put(info.getCid(), new ArrayList<DownloadInfo>());
				}
				map.get(info.getCid()).add(info);
			}
		}
		Set<String> keySet = map.keySet();
		for (String cid : keySet) {
			if (!cid.equals("localvideo")) {
				datas.add(map.get(cid));
			}
		}
		if (map.containsKey("localvideo")) {
			for (DownloadInfo info : map.get("localvideo")) {

				List<DownloadInfo> list2 = new ArrayList<>();
				list2.add(info);
				datas.add(list2);
			}
		}
		return datas;
	}

	/**
	 * Looks in each child of the download directory for a file named "info" and uses that file as
	 * the key into the downloader's disk cache. A missing directory, an unreadable listing, or a
	 * cache miss each add nothing, so the result can be empty.
	 */
	public List<DownloadInfo> initDiskData(Context context) {

		String Dir = dataHelper.getDownloadDir(context);
		List<DownloadInfo> infos = new ArrayList<DownloadInfo>();

		File filePath = new File(Dir);
		if (filePath.exists()) {
			File[] files = filePath.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					File videoFileInfo = files[i];
					String infoFileName = videoFileInfo.getPath();

					// Adds a separator so the "info" name lands inside the child folder instead of
					// being appended to the folder name.
					if (!infoFileName.endsWith("/")) {
						infoFileName = infoFileName + "/";
					}

					infoFileName = infoFileName + "info";
					File infoFile = new File(infoFileName);
					if (infoFile.exists()) {
						DownloadInfo info = (DownloadInfo) downLoader
								.getDownloaDiskCache().get(infoFile);
						if (info != null) {
							infos.add(info);
						}
					}
				}
			}
		}

		return infos;

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		removeReceiver();
		System.out.println("LocalFragment广播注销");
	}

	DownLoadReceiver receiver;

	private void initReceiver() {
		receiver = new DownLoadReceiver();
		IntentFilter filter = new IntentFilter();
		// This is one action string containing a pipe character, not two separate actions, so a
		// sender must use exactly this text.
		filter.addAction("finishdownload|delete");
		context.registerReceiver(receiver, filter);
	}

	private void removeReceiver() {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			// Clearing the field makes a second call do nothing, which avoids unregistering the
			// same receiver twice.
			receiver = null;
		}
	}

	/**
	 * 下载完成广播
	 *
	 */
	class DownLoadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The receiver only queues a reload, so the actual work runs through the handler and
			// the loader thread, not in onReceive.
			if (uiHandler != null) {
				uiHandler.sendEmptyMessage(1000);
			}
		}
	}

}
