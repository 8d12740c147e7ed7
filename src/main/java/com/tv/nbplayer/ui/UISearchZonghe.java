/*
 * Runs a paged general ("zonghe") video search into a pull-to-refresh list, following the same
 * flow as the jingpin search. A search broadcast or a pull builds a QueryParam, loadData runs the
 * query on a single worker thread, and the worker posts 2000, 3000 or 4000 to uiHandler. On the
 * main thread the handler replaces or appends the rows, adjusts the paging offset, stops the list
 * animations and closes the dialog. Results stay as plain VideoDataListBean rows, and an empty
 * search does not switch tabs.
 */
package com.tv.nbplayer.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.pulltorefresh.widget.XListView;
import com.zalmelio.nbplayer.bean.QueryParam;
import com.tv.nbplayer.bean.VideoDataListBean;
import com.zalmelio.nbplayer.data.DataHelper;
import com.zalmelio.nbplayer.data.IData;
import com.tv.nbplayer.ui.adapter.ZongheAdapter;
import com.zalmelio.nbplayer.ui.LoadType;
import com.tv.nbplayer.utils.AppConfig;
import com.tv.nbplayer.utils.Tools;
import com.xgyybfq1.oppo.va.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <p>
 * Description:UISearchZonghe综合搜索界面<br>
 * <p>
 * 
 */
public class UISearchZonghe extends Fragment implements IData {

	private ZongheAdapter adapter;
	/**
	 * Backing list handed to every adapter this fragment creates; the handler changes it in place.
	 */
	private List<VideoDataListBean> adapterBeans = new ArrayList<VideoDataListBean>();
	private List<VideoDataListBean> beans = new ArrayList<VideoDataListBean>();

	/**
	 * A single thread runs searches one at a time, in the order they were submitted.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(1);
	private String searchKey = "";
	private int startIndex = 0;
	private int endIndex = startIndex + 10;
	private XListView mXListView;
	private Context context;
	private LoadType loadType;

	private ProgressDialog progressDialog;
	private DataHelper dataHelper;
	private String platform;
	private SearchRecevier receiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		receiver = new SearchRecevier();
		IntentFilter intent = new IntentFilter();
		intent.addAction("com.zalmelio.nbplayer.ACTION_SEARCH");
		context.registerReceiver(receiver, intent);
		dataHelper = DataHelper.getInstance(context);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Unlike the jingpin screen, this inflates a new view and adapter each time. The rows
		// survive because each adapter wraps the same adapterBeans list.
		View view = inflater
				.inflate(R.layout.ui_show_search, container, false);
		mXListView = (XListView) view.findViewById(R.id.xlistview);
		adapter = new ZongheAdapter(context, adapterBeans);
		mXListView.setAdapter(adapter);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		mXListView.setAutoLoadEnable(false);
		mXListView.setXListViewListener(listener);
		return view;
	}

	/**
	 * Without a network it ends the attempt immediately and rolls back a load-more step, for
	 * example 20 back to 10.
	 */
	private void loadData(final QueryParam SearchParam) {
		if (!Tools.isNetworkAvailable(context)) {
			Toast.makeText(context, "当前无网络连接!", Toast.LENGTH_SHORT).show();
			hideLoadDialog();
			isLoadOver = true;
			if (loadType == LoadType.LOAD) {
				startIndex = startIndex - 10;
				endIndex = startIndex + 10;
			}
			if (mXListView != null) {
				onLoad(false);
			}
			return;
		}
		executorService.execute(new Runnable() {
			@SuppressWarnings({ "rawtypes" })
			@Override
			public void run() {
				// The worker only stores beans and signals the result; all list changes happen in
				// the handler on the main thread.
				beans = AppConfig.getMIXVideoDataListBeans(context, dataHelper
						.getVideoSearchBeans(SearchParam));
				if (beans == null) {
					uiHandler.sendEmptyMessage(3000);
				} else if (beans.size() > 0) {
					uiHandler.sendEmptyMessage(2000);
				} else {
					uiHandler.sendEmptyMessage(4000);
				}
			}

		});
	}

	/**
	 * <p>
	 * Description:接收搜索广播，从第一页开始加载<br>
	 * <p>
	 * 
	 */
	private class SearchRecevier extends BroadcastReceiver {

		@Override
		public void onReceive(android.content.Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			loadType = LoadType.REFRESH;
			searchKey = intent.getStringExtra("EXTRA_SEARCH");
			platform = intent.getStringExtra("EXTRA_PLATFORM");
			QueryParam SearchParam = new QueryParam();
			SearchParam.setQuery(searchKey);
			// 从搜索界面加载数据从第一页开始加载
			SearchParam.setPage_no("1");
			SearchParam.setPlatform(platform);
			Message msg = new Message();
			msg.what = 1000;
			msg.obj = SearchParam;
			uiHandler.sendMessage(msg);
		};

	}

	private void showLoadDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage("加载数据中,请稍后...");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}

	private void hideLoadDialog() {
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;

		}
	}

	/**
	 * <p>
	 * Description:获取时间<br>
	 * <p>
	 */
	@SuppressLint("SimpleDateFormat")
	private String getTime() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(new Date(System.currentTimeMillis()));
	}

	private void onLoad() {
		onLoad(true);
	}

	private void onLoad(boolean isNotify) {
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
		if (isNotify)
			mXListView.setRefreshTime(getTime());
	}

	/**
	 * 监听下拉刷新和加载更多
	 */
	XListView.IXListViewListener listener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			loadType = LoadType.REFRESH;
			QueryParam SearchParam = new QueryParam();
			SearchParam.setQuery(searchKey);
			// 从搜索界面加载数据从第一页开始加载
			SearchParam.setPage_no("1");
			SearchParam.setPlatform(platform);
			loadData(SearchParam);
		}

		@Override
		public void onLoadMore() {
			if (isLoadOver) {
				loadType = LoadType.LOAD;
				startIndex = startIndex + 10;
				endIndex = startIndex + 10;
				QueryParam SearchParam = new QueryParam();
				SearchParam.setQuery(searchKey);
				SearchParam.setPage_no((startIndex / 10 + 1)
						+ "");
				SearchParam.setPlatform(platform);
				loadData(SearchParam);
			}
		}
	};
	/**
	 * Gate for onLoadMore. Only message 1000 clears it, and every result code sets it true again.
	 */
	private boolean isLoadOver = true;

	/**
	 * Anonymous handler that uses the fragment's fields directly. Codes: 1000 start a search, 2000
	 * rows received, 3000 failure, 4000 empty page.
	 */
	Handler uiHandler = new Handler() {

		// 1000:开始搜索 2000:加载成功 3000:加载失败 4000:没有更多数据
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1000:
				isLoadOver = false;
				showLoadDialog();
				QueryParam SearchParam = (QueryParam) msg.obj;
				loadData(SearchParam);
				break;
			case 2000:
				isLoadOver = true;
				hideLoadDialog();
				if (adapter == null) {
					return;
				}
				// A refresh resets the offset and shows only the new first page. Load-more appends
				// beans after the rows already shown.
				if (loadType == LoadType.REFRESH) {
					startIndex = 0;
					endIndex = startIndex + 10;
					adapterBeans.clear();
					if (beans.size() > 0) {
						adapterBeans.addAll(beans);
					}
					adapter.notifyDataSetChanged();
				} else if (loadType == LoadType.LOAD) {
					adapterBeans.addAll(beans);
					adapter.notifyDataSetChanged();
				}
				onLoad();

				break;
			case 4000:
				isLoadOver = true;
				hideLoadDialog();
				onLoad();
				if (loadType == LoadType.LOAD) {
					Toast.makeText(context, "亲,最后一页了!", Toast.LENGTH_SHORT).show();
				} else if (adapter != null) {
					adapterBeans.clear();
					adapter.notifyDataSetChanged();
				}
				break;
			case 3000:
				isLoadOver = true;
				hideLoadDialog();
				onLoad();
				// A failed load-more steps the offset back so the same page is asked for again. A
				// failed refresh leaves the current rows in place.
				if (loadType == LoadType.LOAD) {
					startIndex = startIndex - 10;
					endIndex = startIndex + 10;
				}
				Toast.makeText(context, "亲,数据加载失败了!", Toast.LENGTH_SHORT)
						.show();
				break;

			default:
				hideLoadDialog();
				break;
			}
		};
	};

}
