/*
 * Runs a video search on a single worker thread and pages the results into a pull-to-refresh list
 * drawn by ZongheAdapter. A search broadcast, a pull-down or a pull-up each build a SearchParam
 * for the current platform, always with "0" as the last argument, and loadData passes it to
 * DataHelper off the UI thread. The worker writes the result into beans and posts a result code to
 * uiHandler, which copies beans into adapterBeans and keeps the paging offset consistent. A
 * refresh that returns null keeps the rows already shown, while one that returns an empty list
 * clears them without a toast.
 */
package com.zalmelio.nbplayer.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zalmelio.brothers.utils.Tools;
import com.zalmelio.nbplayer.BaseFragment;
import com.zalmelio.nbplayer.PlayerApp;
import com.zalmelio.nbplayer.bean.SearchParam;
import com.zalmelio.nbplayer.bean.VideoSearchBean;
import com.zalmelio.nbplayer.data.DataHelper;
import com.zalmelio.nbplayer.data.IData;
import com.zalmelio.nbplayer.ui.adapter.ZongheAdapter;
import com.markmao.pulltorefresh.widget.XListView;
import com.raldania.youxiu.xgyybfq.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UISearchZonghe extends BaseFragment implements IData {
    private ZongheAdapter adapter;
   
    /**
     * Taken from getActivity() in onCreate for toasts, the receiver registration and the adapter.
     */
    private Context context;
    private DataHelper dataHelper;
    private SearchRecevier receiver;
    private ProgressDialog progressDialog;
    /**
     * Kind of request pending; the handler reads it to replace rows (REFRESH) or append them
     * (LOAD).
     */
    private LoadType loadType;

    /**
     * Backing list handed to ZongheAdapter; kept as the same object and only cleared or extended.
     */
    private List<VideoSearchBean> adapterBeans = new ArrayList<VideoSearchBean>();
    /**
     * Written by the worker thread with each search result, null included.
     */
    private List<VideoSearchBean> beans = new ArrayList<VideoSearchBean>();
    /**
     * Single thread, so queued searches run strictly one at a time.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(1);
    private String searchKey = "";
    /**
     * Offset of the latest requested page in steps of 10, with endIndex ten ahead; both return to
     * 0 and 10 when a refresh result arrives.
     */
    private int startIndex = 0;
    private int endIndex = startIndex + 10;

    /**
     * Message codes: 1000 starts a broadcast-driven search, 2000 is a non-empty result, 3000 a
     * null result, 4000 an empty result. Created on the fragment's thread, so each case runs
     * there.
     */
    Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    // Blocks onLoadMore until a result code arrives.
                    isLoadOver = false;
                    showLoadDialog();
                    SearchParam searchParam = (SearchParam) msg.obj;
                    loadData(searchParam);
                    break;
                case 2000:
                    isLoadOver = true;
                    hideLoadDialog();
                    if (adapter != null) {
                        // Refresh: back to the first page, with the rows replaced by the new
                        // result.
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
                    }
                    break;
                case 3000:
                    isLoadOver = true;
                    hideLoadDialog();
                    onLoad();
                    // Rolls back the offset advanced by onLoadMore so a retry asks for the same
                    // page; existing rows stay, even after a failed refresh.
                    if (loadType == LoadType.LOAD) {
                        startIndex = startIndex - 10;
                        endIndex = startIndex + 10;
                    }
                    Toast.makeText(context, "亲,数据加载失败了!", Toast.LENGTH_SHORT).show();
                    break;
                case 4000:
                    isLoadOver = true;
                    hideLoadDialog();
                    onLoad();
                    // An empty first page clears the list; an empty later page keeps the offset
                    // advanced and warns with a toast.
                    if (loadType == LoadType.REFRESH) {
                        startIndex = 0;
                        endIndex = startIndex + 10;
                        adapterBeans.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else if (loadType == LoadType.LOAD) {
                        Toast.makeText(context, "亲,最后一页了!", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    hideLoadDialog();
                    break;
            }
        }

    };

    /**
     * Pending-request flag; set false only on the broadcast path (code 1000) and back to true by
     * each result code and by the no-network branch.
     */
    private boolean isLoadOver = true;
    /**
     * Pull gestures call loadData straight from the UI thread and skip the progress dialog that
     * the broadcast path shows.
     */
    XListView.IXListViewListener listener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            loadType = LoadType.REFRESH;
            /**
             * 在此可设置搜索参数
             */
            SearchParam bean = null;
            // QQ pages by numeric range and YOUKU and LESHI by a one-based page number string; the
            // first page is 0 to 10 or "1".
            if("PLATFORM_QQ".equals(PlayerApp.getPlatform())){
            	 bean = new SearchParam(searchKey, 0, 10, "0");
            }
            if("PLATFORM_YOUKU".equals(PlayerApp.getPlatform())){
            	 bean = new SearchParam(searchKey, "1", "0");
            }
            if("PLATFORM_LESHI".equals(PlayerApp.getPlatform())){
           	 	bean = new SearchParam(searchKey, "1", "0");
            }
            loadData(bean);

        }

        @Override
        public void onLoadMore() {
            if (isLoadOver) {
                loadType = LoadType.LOAD;
                // From startIndex 10 this pull gives startIndex 20 and endIndex 30, so QQ asks for
                // 21 to 30 and YOUKU or LESHI for page 20/10+1 = 3.
                startIndex = startIndex + 10;
                endIndex = startIndex + 10;
                SearchParam bean = null;
                if("PLATFORM_QQ".equals(PlayerApp.getPlatform())){
                	bean = new SearchParam(searchKey, startIndex + 1, endIndex, "0");
                }
                if("PLATFORM_YOUKU".equals(PlayerApp.getPlatform())){
                	bean = new SearchParam(searchKey, (startIndex/10+1)+"", "0");
                }
                if("PLATFORM_LESHI".equals(PlayerApp.getPlatform())){
                	bean = new SearchParam(searchKey, (startIndex/10+1)+"", "0");
                }
                loadData(bean);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        receiver = new SearchRecevier();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zalmelio.nbplayer.ACTION_SEARCH");
        // Paired with unregisterReceiver in onDestroy, which also clears the field so it is not
        // unregistered twice.
        context.registerReceiver(receiver, filter);
        dataHelper = DataHelper.getInstance();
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
        View view = inflater.inflate(R.layout.ui_show_search, container, false);
        mXListView = (XListView) view.findViewById(R.id.xlistview);
        // The adapter keeps a reference to adapterBeans, which is why the handler changes that
        // list in place.
        adapter = new ZongheAdapter(context, adapterBeans, imageLoader, options);
        mXListView.setAdapter(adapter);
        mXListView.setPullLoadEnable(true);
        mXListView.setPullRefreshEnable(true);
        // Load-more needs an explicit pull; reaching the end of the list does not start it.
        mXListView.setAutoLoadEnable(false);
        mXListView.setXListViewListener(listener);
        return view;
    }

    /**
     * Without a network it reports at once and restores paging state, undoing a page-load's +10;
     * otherwise the search runs on executorService and its outcome reaches uiHandler only as a
     * message code.
     */
    private void loadData(final SearchParam searchParam) {
        if (!Tools.isNetworkAvailable(context)) {
            Toast.makeText(context, "当前无网络连接!", Toast.LENGTH_SHORT).show();
            hideLoadDialog();
            isLoadOver = true;
            if (loadType == LoadType.LOAD) {
                startIndex = startIndex - 10;
                endIndex = startIndex + 10;
            }
            // Needs mXListView, which onCreateView sets.
            onLoad();
            return;
        } else {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    // Blocking lookup; its list is handed over through the beans field for the
                    // handler to read.
                    beans = dataHelper.getVideoSearchBeans(searchParam, PlayerApp.getPlatform());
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
    }

    /**
     * Keeps at most one dialog open; the null reference left by hideLoadDialog lets the next call
     * build a new one.
     */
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


	@SuppressLint("SimpleDateFormat")
	private String getTime() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(new Date(System.currentTimeMillis()));
	}

    private void onLoad() {
        onLoad(true);
    }

    /**
     * Ends whichever pull animation is running, header or footer; the only caller passes true, so
     * the label is updated each time.
     */
    private void onLoad(boolean refresh) {
        mXListView.stopRefresh();
        mXListView.stopLoadMore();
        if (refresh) {
			mXListView.setRefreshTime(getTime());
		}
    }

    /**
     * Receives the search broadcast, replaces searchKey for later pulls and starts a fresh
     * first-page search for the EXTRA_SEARCH key.
     */
    private class SearchRecevier extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                loadType = LoadType.REFRESH;
                searchKey = intent.getStringExtra("EXTRA_SEARCH");
                SearchParam bean = null;
                if("PLATFORM_QQ".equals(PlayerApp.getPlatform())){
                	bean = new SearchParam(searchKey, 0, 10, "0");
                }
                if("PLATFORM_YOUKU".equals(PlayerApp.getPlatform())){
                	bean = new SearchParam(searchKey, "1", "0");
                }
               
                if("PLATFORM_LESHI".equals(PlayerApp.getPlatform())){
                	bean = new SearchParam(searchKey, "1", "0");
                }
                // Routed through uiHandler's 1000 case so the request is flagged as pending and
                // the dialog appears before loadData runs.
                Message msg = new Message();
                msg.what = 1000;
                msg.obj = bean;
                uiHandler.sendMessage(msg);
            }
        }
    }
   
    
    @Override
    public void onResume() {
        super.onResume();
    }
    

}
