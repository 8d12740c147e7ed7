/*
 * Runs a paged "jingpin" video search and shows the results in a pull-to-refresh list. A search
 * broadcast or a pull gesture builds a QueryParam, and loadData runs the query on a single worker
 * thread. The worker wraps each result in an ADVideoDataListBean and reports back through
 * uiHandler with a code: 2000 for results, 4000 for an empty page and 3000 for a null result. On
 * the main thread the handler then replaces or extends adapterBeans, moves the paging offset and
 * closes the dialog. When a first-page search finds nothing, it switches the hosting TVUISearch
 * pager to item 1.
 */
package com.tv.nbplayer.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.pulltorefresh.widget.XListView;
import com.tv.nbplayer.bean.ADVideoDataListBean;
import com.zalmelio.nbplayer.bean.QueryParam;
import com.tv.nbplayer.bean.VideoDataListBean;
import com.zalmelio.nbplayer.data.DataHelper;
import com.zalmelio.nbplayer.data.IData;
import com.tv.nbplayer.ui.adapter.JingpinAdapter;
import com.zalmelio.nbplayer.ui.LoadType;
import com.tv.nbplayer.utils.AppConfig;
import com.tv.nbplayer.utils.Tools;
import com.xgyybfq1.oppo.va.R;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 
 * <p>
 * Description:UISearchJingpin精品搜索界面<br>
 * <p>
 *
 */
public class UISearchJingpin extends  Fragment implements IData {

	private XListView mXListView;
	private Activity context;
	private DataHelper dataHelper;
	private LoadType loadType;
	private JingpinAdapter adapter;
	/**
	 * Final because the adapter is built over this exact list, so it is changed only in place
	 * (clear/addAll) on the main thread and never reassigned.
	 */
	private final List<ADVideoDataListBean> adapterBeans = new ArrayList<ADVideoDataListBean>();
	private List<VideoDataListBean> beans = new ArrayList<VideoDataListBean>();
	/**
	 * Written by the worker thread just before it posts 2000; the handler reads it only after that
	 * message arrives.
	 */
	private List<ADVideoDataListBean> adBeans = new ArrayList<ADVideoDataListBean>();

	/**
	 * A single thread runs queued searches one at a time, in the order they were submitted.
	 */
	private final ExecutorService executorService = Executors
			.newFixedThreadPool(1);
	private String searchKey = "";
	/**
	 * Paging offset that moves in steps of 10. The requested page is startIndex / 10 + 1, so 0
	 * gives page 1 and 10 gives page 2.
	 */
	private int startIndex = 0;
	private int endIndex = startIndex + 10;
	private String platform = "";
	private ProgressDialog progressDialog;
	private View view = null;
	private SearchRecevier receiver;
	private MyUiHandle uiHandler;
	/**
	 * Gate for onLoadMore. Only the broadcast path (message 1000) sets it false, and every result
	 * code sets it true again.
	 */
	private boolean isLoadOver = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		uiHandler = new MyUiHandle(this);
		receiver = new SearchRecevier();
		IntentFilter intent = new IntentFilter();
		intent.addAction("com.zalmelio.nbplayer.ACTION_SEARCH");
		// Registered on the activity and unregistered in onDestroy, so a search broadcast reaches
		// this fragment for its whole lifetime.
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
		// The view is inflated once and reused, so the list, adapter and loaded rows survive when
		// the fragment's view is recreated.
		if (view == null) {
			view = inflater
					.inflate(R.layout.ui_show_search, container, false);
			mXListView = (XListView) view.findViewById(R.id.xlistview);
			adapter = new JingpinAdapter(context, adapterBeans);
			mXListView.setAdapter(adapter);
			mXListView.setPullLoadEnable(true);
			mXListView.setPullRefreshEnable(true);
			mXListView.setAutoLoadEnable(false);
			mXListView.setXListViewListener(listener);
		}
		return view;
	}

	/**
	 * Called on the main thread. Without a network it finishes the attempt right away; otherwise
	 * it queues the query on the worker, and the result comes back only as a handler message.
	 */
	private void loadData(final QueryParam SearchParam) {
		if (!Tools.isNetworkAvailable(context)) {
			Toast.makeText(context, "当前无网络连接!", Toast.LENGTH_SHORT).show();
			hideLoadDialog();
			isLoadOver = true;
			if (loadType == LoadType.LOAD) {
				// Undoes the step that onLoadMore already made. For example, 10 goes back to 0, so
				// the next pull asks for page 2 again.
				startIndex = startIndex - 10;
				endIndex = startIndex + 10;
			}
			if (mXListView != null) {
				// Passes false so the "last refreshed" time is not updated for a request that
				// never ran.
				onLoad(false);
			}
			return;
		}
		executorService.execute(new Runnable() {
			@SuppressWarnings({ "rawtypes", "unchecked" })
			@Override
			public void run() {
				// A null parameter ends the task without posting anything, so the dialog and the
				// isLoadOver flag stay as they were.
				if (SearchParam == null) {
					return;
				}
				beans = AppConfig.getMIXVideoDataListBeans(context,
						dataHelper.getProgramSearchBeans(SearchParam));
				// Null means the query failed (3000). An empty list means no rows for this page
				// (4000).
				if (beans == null) {
					uiHandler.sendEmptyMessage(3000);
				} else if (beans.size() > 0) {
					// 只保留本次加载的数据，避免刷新或翻页时重复添加旧数据
					List<ADVideoDataListBean> pageBeans = new ArrayList<ADVideoDataListBean>();
					for (VideoDataListBean bean : beans) {
						ADVideoDataListBean ad = new ADVideoDataListBean();
						ad.setVideoDataListBean(bean);
						pageBeans.add(ad);
					}
					// Holds only this page. The handler decides whether to replace or append, so a
					// refresh does not duplicate old rows.
					adBeans = pageBeans;
					uiHandler.sendEmptyMessage(2000);
				} else {
					uiHandler.sendEmptyMessage(4000);
				}
			}

		});
	}

	private void showLoadDialog() {
		// Creates at most one dialog at a time. hideLoadDialog clears the field, so the next show
		// builds a new dialog.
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
	 * 
	 * <p>
	 * Description:获取时间<br>
	 * <p>
	 */
	@SuppressLint("SimpleDateFormat")
	private String getTime() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(new Date(System.currentTimeMillis()));
	}

	/**
	 * 停止下拉刷新和提加载更多
	 */
	private void onLoad() {
		onLoad(true);
	}

	/**
	 * Ends both the refresh and the load-more animations, whichever one is running.
	 */
	private void onLoad(boolean isNotify) {
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
		if (isNotify)
			mXListView.setRefreshTime(getTime());
	}

	/**
	 * 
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
			// Each broadcast starts a new search: it records the key and platform for later pulls
			// and resets to page 1.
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
			// Handing off to the handler runs the dialog and the query launch on the handler's
			// thread.
			uiHandler.sendMessage(msg);
		};

	}

	/**
	 * 
	 * <p>
	 * Description:弱引用持有界面，防止界面无法回收引起内存泄漏<br>
	 * <p>
	 * 
	 */
	private static class MyUiHandle extends Handler {
		/**
		 * Held weakly, so queued or late messages do not keep a destroyed fragment alive; they are
		 * dropped once it has been collected.
		 */
		WeakReference<UISearchJingpin> weakReference;

		public MyUiHandle(UISearchJingpin mActivity) {
			weakReference = new WeakReference<UISearchJingpin>(mActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			UISearchJingpin mActivity = weakReference.get();
			if (mActivity == null) {
				return;
			}
			// 1000:开始搜索 2000:加载成功 3000:加载失败 4000:没有更多数据
			switch (msg.what) {
			case 1000:
				// Blocks onLoadMore until this search's result message arrives.
				mActivity.isLoadOver = false;
				mActivity.showLoadDialog();
				QueryParam SearchParam = (QueryParam) msg.obj;
				mActivity.loadData(SearchParam);
				break;
			case 2000:
				mActivity.isLoadOver = true;
				mActivity.hideLoadDialog();
				if (mActivity.adapter == null) {
					return;
				}
				// A refresh resets the offset to 0 and replaces the whole list with the first
				// page.
				if (mActivity.loadType == LoadType.REFRESH) {
					mActivity.startIndex = 0;
					mActivity.endIndex = mActivity.startIndex
							+ 10;
					mActivity.adapterBeans.clear();
					if (mActivity.adBeans.size() > 0) {
						mActivity.adapterBeans.addAll(mActivity.adBeans);
					}
					mActivity.adapter.notifyDataSetChanged();
				} else if (mActivity.loadType == LoadType.LOAD) {
					// Load-more appends the new page after the rows already shown.
					mActivity.adapterBeans.addAll(mActivity.adBeans);
					mActivity.adapter.notifyDataSetChanged();
				}
				mActivity.onLoad();
				// Reached only after a refresh or load, when the list is still empty. The user is
				// pointed to the general search tab at pager index 1.
				if (mActivity.adapterBeans.size() == 0) {
					Toast.makeText(mActivity.getActivity(),
							"没有搜索到精品视频,请查看综合搜索!", Toast.LENGTH_SHORT).show();
					FragmentActivity content = mActivity.getActivity();
					if(content!=null&&content instanceof TVUISearch){
						TVUISearch searchUI = (TVUISearch) content;
						searchUI.setViewPagerCurrentItem(1);
					}
				}
				break;
			case 4000:
				mActivity.isLoadOver = true;
				mActivity.hideLoadDialog();
				mActivity.onLoad();
				// An empty page after load-more means the end of the results. The offset is not
				// rolled back, so the next pull asks for the following page.
				if (mActivity.loadType == LoadType.LOAD) {
					Toast.makeText(mActivity.getActivity(), "亲,最后一页了!",
							Toast.LENGTH_SHORT).show();
				} else {
					if (mActivity.adapter != null) {
						mActivity.adapterBeans.clear();
						mActivity.adapter.notifyDataSetChanged();
						Toast.makeText(mActivity.getActivity(), "没有搜索到精品视频,请查看综合搜索!",
								Toast.LENGTH_SHORT).show();
						FragmentActivity content = mActivity.getActivity();
						if(content!=null&&content instanceof TVUISearch){
							TVUISearch searchUI = (TVUISearch) content;
							searchUI.setViewPagerCurrentItem(1);
						}
					}
				}

				break;
			case 3000:
				mActivity.isLoadOver = true;
				mActivity.hideLoadDialog();
				mActivity.onLoad();
				if (mActivity.loadType == LoadType.LOAD) {
					// A failed load-more restores the previous offset. A failed refresh instead
					// clears the list.
					mActivity.startIndex = mActivity.startIndex - 10;
					mActivity.endIndex = mActivity.startIndex + 10;
				} else if (mActivity.adapter != null) {
					mActivity.adapterBeans.clear();
					mActivity.adapter.notifyDataSetChanged();
				}
				Toast.makeText(mActivity.getActivity(), "亲,数据加载失败了!",
						Toast.LENGTH_SHORT).show();
				break;

			default:
				mActivity.hideLoadDialog();
				break;
			}
		}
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
			// Ignored while a broadcast search is in flight. Otherwise it advances by one page of
			// 10 before building the request.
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

	@Override
	public void onResume() {
		super.onResume();
	}
}
