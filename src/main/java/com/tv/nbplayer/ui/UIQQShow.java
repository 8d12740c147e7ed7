/*
 * Shows a paged three-column grid of videos for one QueryParam. Each load runs on a single
 * background thread: it fetches a page through DataHelper, wraps each item in an
 * ADVideoDataListBean, and may mix in ads according to AppConfig.getPOSType(). The results go back
 * to the main thread as uiHandler messages 1000, 2000, 3000 or 4000. Pull-to-refresh asks for page
 * "0" and replaces the list. Load-more asks for the current pageIndex and appends. The adapter is
 * built in onCreateView, and the handler drops every message while it is still null.
 */
package com.tv.nbplayer.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.tv.nbplayer.bean.ADVideoDataListBean;
import com.tv.nbplayer.bean.FilterBean;
import com.zalmelio.nbplayer.bean.QueryParam;
import com.tv.nbplayer.bean.VideoDataListBean;
import com.zalmelio.nbplayer.data.DataHelper;
import com.zalmelio.nbplayer.data.IData;
import com.tv.nbplayer.swiperecyclerview.SwipeRecyclerView;
import com.tv.nbplayer.ui.adapter.QQShowAdapter;
import com.zalmelio.nbplayer.ui.LoadType;
import com.tv.nbplayer.utils.AppConfig;
import com.tv.nbplayer.utils.Tools;
import com.xgyybfq1.oppo.va.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves both as the refresh listener and as the SwipeRecyclerView load listener. Both paths set
 * loadType first, and the handler later reads it to decide between replacing and appending.
 */
@SuppressLint({"HandlerLeak", "ValidFragment"})
public class UIQQShow extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        IData {
    public static final String EXTRA = "extra";
    private String auto_id = "";
    private FilterBean filterBean;
    private QueryParam queryParam;
    private LoadType loadType;
    private Context context;

    private SwipeRecyclerView mGridView;
    private TextView mEmptyView;
    BroadcastReceiver receiver;
    private DataHelper dataHelper;
    private QQShowAdapter adapter;
    // Raw items of the page being fetched. The worker thread clears and refills this list on every
    // load.
    private List<VideoDataListBean> showBeans = new ArrayList<VideoDataListBean>();
    // Everything the adapter currently shows. Only the handler changes it: it is cleared on
    // refresh and grows on each load-more.
    private List<ADVideoDataListBean> adapterBeans = new ArrayList<ADVideoDataListBean>();
    // One thread, so loads run one after another and never interleave on showBeans and adBeans.
    private final ExecutorService executorService = Executors
            .newSingleThreadExecutor();
    private boolean isFirst = true;
    // Next page number to request. Refresh resets it to 0 and each delivered page adds one.
    private int pageIndex = 0;
    private int size;
    private MyGridView gridView;
    // Wrapped items of the page being fetched, handed to the handler in message 2000.
    private List<ADVideoDataListBean> adBeans = new ArrayList<ADVideoDataListBean>();
    LinearLayout lyt360;
    LinearLayout AdLinearLayout;


    // Message codes: 1000 starts a load, 2000 delivers a page, 3000 means the first fetch found
    // nothing, 4000 means a later page came back empty.
    Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    if (adapter == null)
                        return;
                    adapterBeans.clear();
                    QueryParam QueryParam1 = (QueryParam) msg.obj;
                    loadData(QueryParam1);
                    break;
                case 2000:
                    if (adapter == null)
                        return;
                    if (mGridView != null) {
                        mGridView.complete();
                    }
                    List<ADVideoDataListBean> adapterBeans1 = (List<ADVideoDataListBean>) msg.obj;
                    if (adapterBeans1 == null || adapterBeans1.isEmpty()) {
                        return;
                    }
                    List<ADVideoDataListBean> imageAdapters = new ArrayList<>();
                    imageAdapters.addAll(adapterBeans1);
                    // A refresh resets paging and replaces the whole list. For example, if 20
                    // items were shown and the refresh returns 12, the adapter ends with 12.
                    if (loadType == LoadType.REFRESH) {
                        pageIndex = 0;
                        adapterBeans.clear();
                        if (adapterBeans1.size() > 0) {

                            adapterBeans.addAll(adapterBeans1);
                            adapter.addAlbums(adapterBeans, true);
                        }
                        adapter.notifyDataSetChanged();
                    } else if (loadType == LoadType.LOAD) {

                        // Load-more appends the new page to the accumulated list, then hands the
                        // whole list to the adapter with false.
                        adapterBeans.addAll(adapterBeans1);
                        adapter.addAlbums(adapterBeans, false);
                        adapter.notifyDataSetChanged();
                    }
                    // Runs for both types. After a refresh, pageIndex becomes 1, so the next
                    // load-more asks for page "1".
                    pageIndex++;
                    break;
                case 3000:
                    if (adapter == null)
                        return;
                    if (mGridView != null) {
                        mGridView.complete();
                        mEmptyView.setText("对不起，暂时没找到可供播放的影片..");
                        mGridView.setEmptyView(mEmptyView);
                    }
                    break;
                case 4000:
                    if (adapter == null)
                        return;
                    if (mGridView != null) {
                        // Marks the list as exhausted and stops the loading indicator.
                        mGridView.onNoMore("已经是最后一页了哦!");
                        mGridView.complete();
                        Toast.makeText(context, "已经是最后一页了哦!", Toast.LENGTH_SHORT).show();
                    }
                default:
                    break;
            }
        }
    };

    // Stores the QueryParam in the arguments under EXTRA, where initAction reads it back.
    public static UIQQShow getInstance(QueryParam QueryParam) {
        UIQQShow myFragment = new UIQQShow();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA, QueryParam);
        myFragment.setArguments(bundle);
        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 可以判断是否能重用fragment
        if (savedInstanceState != null) {
            queryParam = (QueryParam) savedInstanceState.getParcelable(EXTRA);
        }
        // Reads the arguments first, so the initial 1000 message carries the QueryParam passed to
        // getInstance. isFirst keeps a second onCreate on the same instance from starting another
        // load.
        initAction();
        if (isFirst) {
            Message msg = new Message();
            msg.what = 1000;
            msg.obj = queryParam;
            loadType = LoadType.REFRESH;
            uiHandler.sendMessage(msg);
        }
        isFirst = false;
    }

    private void initAction() {

        if (getArguments() != null) {
            // Needs a non-null QueryParam here, because getAuto_id is called on it straight away.
            queryParam = (QueryParam) getArguments().getSerializable(EXTRA);
            auto_id = queryParam.getAuto_id();
            filterBean = queryParam.getFilterBean();
            loadType = LoadType.REFRESH;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // 将会保存到onCreate方法中
        if (outState != null) {
            // Stored under the same EXTRA key that onCreate reads on restore.
            outState.putSerializable(EXTRA, queryParam);
            outState.putInt("Data", 1);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album_list, container, false);
        context = getActivity();
        dataHelper = DataHelper.getInstance(context);
        adapter = new QQShowAdapter(context, queryParam);
        mGridView = view.findViewById(R.id.result_grid);
         mEmptyView =  view.findViewById(R.id.empty);
        // Three vertical staggered columns.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        mGridView.getRecyclerView().setLayoutManager(staggeredGridLayoutManager);
        mGridView.getSwipeRefreshLayout().setColorSchemeColors(getResources().getColor(R.color.red));
        mGridView.setRefreshEnable(true);//支持刷新
        mGridView.setLoadMoreEnable(true);//支持上拉加载
        mGridView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }

            @Override
            public void onLoadMore() {

                loadType = LoadType.LOAD;
                System.out.println("上拉加载");
                // Builds the request from the stored filter, auto_id and platform, with the
                // current pageIndex as the page string.
                QueryParam queryParam = new QueryParam(filterBean, auto_id, pageIndex + "", UIQQShow.this.queryParam.getPlatform());
                loadData(queryParam);
            }
        });
        mGridView.setAdapter(adapter);//设置适配器
        return view;
    }

    /**
     * 读取数据
     */
    private void loadData(final QueryParam QueryParam) {
        // With no network, it shows a toast and returns without posting any message.
        if (!Tools.isNetworkAvailable(context)) {
            Toast.makeText(context, "当前无网络连接!", Toast.LENGTH_SHORT).show();
            return;
        }
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Remembers how many items the previous fetch had before clearing. An empty result
                // then means "nothing at all" (3000) if that count was 0, or "no more pages"
                // (4000) otherwise.
                int sb = showBeans.size();
                showBeans.clear();
                adBeans.clear();
                List<VideoDataListBean> temp = dataHelper.getVideoDataBeans(QueryParam);
                if (temp != null) {
                    showBeans.addAll(temp);
                }
                if (showBeans.size() > 0) {
                    // "gdt" and "gdtmb" first wrap the items and then insert ads into adBeans.
                    // "self" mixes the raw items first and then wraps them. Any other value only
                    // wraps.
                    switch (AppConfig.getPOSType()) {
                        case "gdt":
                            changeToAdData();

                            addADIntoList();
                            break;
                        case "self":
                            if (showBeans != null && !showBeans.isEmpty()) {
                                showBeans = AppConfig.getMIXVideoDataListBeans(context, showBeans);
                            }
                            changeToAdData();
                            break;
                        case "gdtmb":
                            changeToAdData();
                            addModelADList();
                            break;
                        default:
                            changeToAdData();
                    }
                    Message msg = new Message();
                    msg.what = 2000;
                    // Hands over the list itself. The handler copies its items into adapterBeans.
                    msg.obj = adBeans;
                    uiHandler.sendMessage(msg);
                } else {
                    if (sb == 0) {
                        uiHandler.sendEmptyMessage(3000);
                    } else {
                        uiHandler.sendEmptyMessage(4000);

                    }
                }

            }
        });
    }

    // Appends one wrapper per video to adBeans, which run() cleared at the start of this load.
    private void changeToAdData() {
        if (showBeans != null) {
            for (VideoDataListBean videoDataListBean : showBeans) {
                ADVideoDataListBean temp = new ADVideoDataListBean();
                temp.setVideoDataListBean(videoDataListBean);
                adBeans.add(temp);
            }
        }
    }

    private void addADIntoList() {
        if (adBeans != null) {
            // Replaces adBeans with the list AppConfig returns. loadType and pageIndex are passed
            // along so it can place ads for this page.
            adBeans = AppConfig.getGDTADVideoDataListBeans(adBeans, loadType, pageIndex);
        }
    }

    // Shared with AppConfig on every "gdtmb" load, so it lasts across pages for the life of the
    // fragment.
    private HashMap<NativeExpressADView, Integer> mAdViewPositionMap = new HashMap<NativeExpressADView, Integer>();

    private void addModelADList() {
        if (adBeans != null) {
            // Same as addADIntoList, with the position map also passed.
            adBeans = AppConfig.getGDTMBVideoDataListBeans(adBeans, mAdViewPositionMap, loadType, pageIndex);
        }
    }

    /* 插屏 */
    private void showChaping() {

    }

    /* 横幅广告 */
    private void showHengfu() {
    }

    @SuppressLint("SimpleDateFormat")
    private String getTime() {
        // Formats the current local time as year-month-day hour:minute:second.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = format.format(new Date(System.currentTimeMillis()));
        return time;
    }

    // When the broadcast arrives it sets refresh mode, takes a new auto_id from EXTRA_TYPE and
    // resets pageIndex to 0. The QueryParam it builds is not used, and it starts no load.
    class Type extends BroadcastReceiver {

        @Override
        public void onReceive(Context context,
                              Intent intent) {
            if (intent == null)
                return;
            loadType = LoadType.REFRESH;
            auto_id = intent.getStringExtra("EXTRA_TYPE");
            new QueryParam(filterBean, auto_id, 0 + "", UIQQShow.this.queryParam.getPlatform());
            pageIndex = 0;
        }

    }

    // Time of the last resume that counted, in milliseconds since the epoch. It starts at 0, so
    // the first onResume always sets it.
    long time = 0;

    @Override
    public void onResume() {
        super.onResume();
        // Updates the stamp only when more than 120 seconds (120000 ms) have passed since it was
        // last set.
        if (System.currentTimeMillis() - time > 120 * 1000) {
            time = System.currentTimeMillis();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Unregisters only if a receiver was set and a context exists.
        if (receiver != null && context != null) {
            context.unregisterReceiver(receiver);
        }
        // With the adapter null, the handler ignores any result that is still being fetched.
        adapter = null;
        gridView = null;
        System.gc();

    }

    @Override
    public void onRefresh() {

        refreshData();
    }

    // Needs onCreateView to have run, because mEmptyView is used here. It always asks for page "0"
    // and leaves pageIndex to be reset by the handler when the page arrives.
    private void refreshData() {
        loadType = LoadType.REFRESH;
        QueryParam queryParam = new QueryParam(filterBean, auto_id, 0 + "", this.queryParam.getPlatform());
        mEmptyView.setText("加载中...");
        System.out.println("下拉刷新");
        loadData(queryParam);
    }
}
