/*
 * Shows a pull-to-refresh list of league app entries and marks which of them are already
 * installed. onCreate builds the shared image display options, wires the list to an adapter over
 * infos, registers a package add/remove receiver and starts a DownLoadLeague task. The task
 * reports back through uiHandler. A loaded list lands in tmpInfos, and compareIsFavorites flags
 * each entry by looking up its package name in the application's appMap. Message 2000 then copies
 * tmpInfos into infos and refreshes the view. Install or uninstall broadcasts re-run that same
 * comparison on the current tmpInfos.
 */
package com.zalmelio.brothers.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalmelio.brothers.BaseActivity;
import com.zalmelio.brothers.R;
import com.zalmelio.brothers.UIApplication;
import com.zalmelio.brothers.adapter.LeagueAdapter;
import com.zalmelio.brothers.bean.LeagueInfo;
import com.zalmelio.brothers.utils.DownLoadLeague;
import com.markmao.pulltorefresh.widget.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

@SuppressLint("InlinedApi")
public class LeagueUI extends BaseActivity{
	private ProgressDialog progressDialog;
	private Context context;
	private LeagueAdapter adapter;
	private LinearLayout title_layout_back;
	private int page = 1;
	private MyReceiver myReceiver;
	/**
	 * The adapter keeps this exact list, so it is only changed in place with clear and addAll,
	 * never reassigned.
	 */
	private List<LeagueInfo> infos=new ArrayList<LeagueInfo>();
	/**
	 * Staging copy: compareIsFavorites marks entries here before they are published to infos on
	 * message 2000.
	 */
	private List<LeagueInfo> tmpInfos=new ArrayList<LeagueInfo>();
	/**
	 * Static and rebuilt on every onCreate, so the most recently created activity's settings apply
	 * to every reader.
	 */
	public static DisplayImageOptions options;
	public static ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_league);
		context=this;
		//初始化显示样式
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();
		page=1;
		initView();
		registerBroacast();
		initData();
		onLoad();
	}
	
	private void registerBroacast() {
		myReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(Integer.MAX_VALUE - 100);
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry a package: data URI, so without this scheme the filter would
		// match none of them.
		filter.addDataScheme("package");
		context.registerReceiver(myReceiver, filter);
	}
	
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 安装/卸载应用后刷新应用状态
			compareIsFavorites();
		}

	}
	
	private void initView(){
		title_layout_back=(LinearLayout)findViewById(R.id.title_layout_back);
		mXListView=(XListView)findViewById(R.id.league_listView);
		mXListView.setPullRefreshEnable(true);
		mXListView.setPullLoadEnable(false);
		mXListView.setAutoLoadEnable(false);
		mXListView.setXListViewListener(xListener);
		mXListView.setRefreshTime(getTime());
		adapter=new LeagueAdapter(context,imageLoader,infos);
		mXListView.setAdapter(adapter);
		// 返回
		title_layout_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	private void initData(){
		// The first load shows the blocking progress dialog; pull-to-refresh calls
		// initData(false), so only the list's own indicator shows.
		this.initData(true);
	}
	
	private void initData(boolean b){
		if(b==true){
			showLoadDialog();
		}
		DownLoadLeague loadLeague=new DownLoadLeague(context,uiHandler);
		// The argument only becomes the task's url parameter; the data itself comes from the
		// online config or the built-in fallback.
		loadLeague.execute("");
	}
	
	private void showLoadDialog() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("加载中...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}
	
	private void hideLoadDialog() {
		if (progressDialog != null) {
			progressDialog.cancel();
			// Nulling the field lets a later call, such as 9999 arriving after 2000, do nothing.
			progressDialog = null;
		}
	}
	
	public XListView.IXListViewListener xListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			initData(false);
		}

		@Override
		public void onLoadMore() {
			// Posts 1005 (the end-of-list toast) unless the last entry's nextPage is "1"; an empty
			// list posts nothing.
			if (infos.size() != 0
					&& (infos == null || !infos.get(infos.size() - 1)
					.getNextPage().equals("1"))) {
				uiHandler.sendEmptyMessage(1005);
			}
		}
	};
	
	private void onLoad() {
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
		mXListView.setRefreshTime(getTime());
	}

	private String getTime() {
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss",
				Locale.CHINA);
		return format.format(new Date());
	}

	@SuppressLint("HandlerLeak")
	Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				// A fresh first page replaces everything staged so far and restarts paging at 1.
				page = 1;
				tmpInfos.clear();
				tmpInfos.addAll((List<LeagueInfo>) msg.obj);
				compareIsFavorites();
				break;

			case 1001:
				page++;
				tmpInfos.addAll((List<LeagueInfo>) msg.obj);
				compareIsFavorites();
				break;

			case 2000:
				// Publishing happens here rather than in the task, so the adapter's list is only
				// touched on the UI thread.
				infos.clear();
				infos.addAll(tmpInfos);
				if (null != adapter) {
					adapter.notifyDataSetChanged();
				}
				if (infos == null && infos.size() == 0) {
					mXListView.setVisibility(View.GONE);
				} else {
					mXListView.setVisibility(View.VISIBLE);
				}
				hideLoadDialog();
				onLoad();
				break;

			case 1005:
				Toast.makeText(context, "已经到最后一页了!!!",
						Toast.LENGTH_SHORT).show();
				onLoad();
				break;

			case 9999:
				Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
				hideLoadDialog();
				onLoad();
				break;
			}
		};
	};
	
	public void compareIsFavorites() {
		// Every entry is reset to "0" first, so an app removed since the last pass loses its mark.
		// A non-null icon in appMap marks the entry "1" and supplies its icon. Runs on the UI
		// thread from both the handler and the receiver, then always posts 2000 to publish.
		UIApplication application = ((UIApplication) getApplication());
		HashMap<String, Drawable> favorite = application.appMap;
		for (int i = 0; i < tmpInfos.size(); i++) {
			Drawable icon = favorite.get(tmpInfos.get(i).getPackageName());
			tmpInfos.get(i).setHaveApp("0");
			if (icon != null) {
				tmpInfos.get(i).setHaveApp("1");
				tmpInfos.get(i).setIcon(icon);
			}
		}
		if (uiHandler != null) {
			uiHandler.sendEmptyMessage(2000);
		}
	}
	
	@Override
	public void onBackPressed() {
		// displayedImages is static and outlives this activity; clearing it lets images fade in
		// again on the next visit.
		AnimateFirstDisplayListener.displayedImages.clear();
		super.onBackPressed();
	}

	public static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * URIs that have already faded in once, held in a synchronized list shared by every
		 * instance of the listener.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Only the first display of a URI animates with a 500 ms fade; later binds, for
				// example recycled rows, show the image at once.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (myReceiver != null) {
			// Matches the registration made in onCreate. Unregistering a receiver twice throws, so
			// the field is reset to null afterwards.
			context.unregisterReceiver(myReceiver);
			myReceiver = null;
		}
	}
	
}
