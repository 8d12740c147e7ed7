/*
 * Shows the videos found on the device in a list. onCreateView builds the list and starts
 * loadData. loadData refills downloadInfos from MediaSearch on a background thread, drops repeated
 * vids and sends message 2000. The handler then copies the result into adapterInfos and refreshes
 * the adapter. Views, lists and the executor are static, so every instance shares them.
 */
package com.zalmelio.nbplayer.aclocal;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmelio.nbplayer.BaseFragment;
import com.zalmelio.nbplayer.aconline.adapter.LocalAdapter;
import com.zalmelio.nbplayer.bean.DownloadInfo;
import com.zalmelio.nbplayer.data.IData;
import com.zalmelio.nbplayer.data.MediaSearch;
import com.nostra13.universalimageloader.utils.FileUtils;
import com.raldania.youxiu.xgyybfq.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoFragment extends BaseFragment implements IData{

	private TextView tv_kongjian;

	private static LinearLayout la_loading,la_content;

	private static Context context;

	private static MediaSearch mediaSearch;

	private static ListView lv_local;

	private static LocalAdapter adapter;

	private static List<DownloadInfo> downloadInfos = new ArrayList<DownloadInfo>();

	private static List<DownloadInfo> adapterInfos = new ArrayList<DownloadInfo>();

	/**
	 * One worker thread, so loads run one after another in the order they were queued.
	 */
	private static ExecutorService executorService = Executors.newSingleThreadExecutor();

	public static Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Reload request; ignored until onCreateView has set the layouts.
			case 1000:
				if(la_content!=null){
					la_content.setVisibility(View.GONE);
					la_loading.setVisibility(View.VISIBLE);
					loadData();
				}
				break;

			// Only here, on the UI thread, does the adapter's own list change, followed by
			// notifyDataSetChanged.
			case 2000:
				if(adapter!=null){
					la_loading.setVisibility(View.GONE);
					la_content.setVisibility(View.VISIBLE);
					adapterInfos.clear();
					adapterInfos.addAll(downloadInfos);
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// context and mediaSearch must be set before onCreateView calls loadData, which uses both.
		context=getActivity();
		mediaSearch=new MediaSearch();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			final Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ui_local, container, false);

		lv_local = (ListView) view.findViewById(R.id.lv_local);

		la_loading = (LinearLayout) view.findViewById(R.id.la_loading);

		la_content = (LinearLayout) view.findViewById(be.ppareit.swiftp.R.id.la_content);

		tv_kongjian = (TextView) view.findViewById(R.id.tv_kongjian);

		tv_kongjian.setText(FileUtils.showFileAvailable());

		adapter=new LocalAdapter(getActivity(), adapterInfos, options, imageLoader);
		
		lv_local.setAdapter(adapter);


		loadData();
		return view;
	}

	/**
	 * Returns at once; the list updates later through message 2000.
	 */
	public static void loadData(){
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				downloadInfos.clear();
				downloadInfos.addAll(mediaSearch.getAllVideos(context));
				removeDuplicate();
				uiHandler.sendEmptyMessage(2000);
			}
		});
	}

	/**
	 * Keeps the first entry for each vid. The inner loop walks backward, so a removal never shifts
	 * an index not yet checked. With vids [a,b,a,a], i=0 removes index 3, then index 2, leaving
	 * [a,b].
	 */
	public static void removeDuplicate() {
		for (int i = 0; i < downloadInfos.size() - 1; i++) {
			for (int j = downloadInfos.size() - 1; j > i; j--) {
				if (downloadInfos.get(j).getVid()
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

	

}
