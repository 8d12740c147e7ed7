/*
 * Shows one category of live channels as a list, loading it from a memory cache, then from a disk
 * file, then from the network. Loaded data lands in liveBeans. A 1000 message to uiHandler then
 * copies it into adapterBeans, which LiveAdapter displays, and stores a copy in a static memory
 * cache keyed by LiveType. Network fetches run on a thread pool; memory and disk reads run on the
 * calling thread. Only the first onCreateView starts loading, and later view rebuilds reuse the
 * same adapter and list. Tapping a row opens the live player for that channel.
 */
package com.zalmelio.nbplayer.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmelio.brothers.utils.Tools;
import com.zalmelio.nbplayer.BaseFragment;
import com.zalmelio.nbplayer.PlayerApp;
import com.zalmelio.nbplayer.bean.LiveBean;
import com.zalmelio.nbplayer.cache.IDiskCache;
import com.zalmelio.nbplayer.cache.IMemoryCache;
import com.zalmelio.nbplayer.cache.VideoDiskCache;
import com.zalmelio.nbplayer.cache.manager.VideoMemoryCacheManager;
import com.zalmelio.nbplayer.cache.name.Md5FileNameGenerator;
import com.zalmelio.nbplayer.data.DataHelper;
import com.zalmelio.nbplayer.data.IData;
import com.zalmelio.nbplayer.live.adapter.LiveAdapter;
import com.zalmelio.nbplayer.ui.UIShowLiveus;
import com.zalmelio.nbplayer.utils.TimeUtil;
import com.raldania.youxiu.xgyybfq.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LiveFragment extends BaseFragment implements IData {

    /**
     * Selects the feed in the constructor and serves as the memory-cache key, so every fragment of
     * one type shares the same cached list.
     */
    private final LiveType liveType;

    private ListView listView;
    private TextView textView;
    private LinearLayout la_loading;
    private LinearLayout la_content;
    private Activity context;
    private File file;
    /**
     * Static, so its entries are shared by all LiveFragment instances and last beyond any single
     * fragment.
     */
    private static final IMemoryCache<List<LiveBean>> iMemoryCache = VideoMemoryCacheManager.getListLivebeanCache();
    private DataHelper dataHelper;
    private String url = "";
    /**
     * Network fetches run on this pool, off the thread that owns uiHandler.
     */
    private ExecutorService executorService = Executors.newCachedThreadPool();
    /**
     * Raw loader output, filled either on the calling thread or on a pool thread before the 1000
     * message is sent.
     */
    private ArrayList<LiveBean> liveBeans = new ArrayList<LiveBean>();
    /**
     * The list bound to LiveAdapter; it is changed only inside uiHandler, then the adapter is
     * notified.
     */
    private ArrayList<LiveBean> adapterBeans = new ArrayList<LiveBean>();


    private LiveAdapter adapter;
    /**
     * Keeps initData to the first onCreateView; later views show whatever adapterBeans already
     * holds.
     */
    private boolean isFirst = true;
    private IDiskCache<ArrayList<LiveBean>> diskCache = new VideoDiskCache<ArrayList<LiveBean>>();


    /**
     * Maps each LiveType to its own JSON feed; the default branch uses the same feed as YANGSHI.
     */
    public LiveFragment(LiveType liveType) {
        this.liveType = liveType;
        switch (liveType) {
            case YANGSHI:
                url = "http://serv.cbox.cntv.cn/json/zhibo/yangshipindao/ysmc/index.json";
                break;
            case WEISHI:
                url = "http://serv.cbox.cntv.cn/json/zhibo/weishipindao/wsmc/index.json";
                break;
            case DIFANG:
                url = "http://serv.cbox.cntv.cn/json/zhibo/difangpindao/dfmc/index.json";
                break;
            default:
                url = "http://serv.cbox.cntv.cn/json/zhibo/yangshipindao/ysmc/index.json";
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        dataHelper = DataHelper.getInstance();
        // The cache file name is the MD5 name of the feed URL under DEFAULT_DISK_CACHE, so each
        // feed has its own file.
        file = new File(DEFAULT_DISK_CACHE + new Md5FileNameGenerator().getName(url));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.ui_local, container, false);

        listView = (ListView) view.findViewById(R.id.lv_local);
        textView = (TextView) view.findViewById(R.id.tv_kongjian);
        textView.setVisibility(View.GONE);
        la_loading = (LinearLayout) view.findViewById(R.id.la_loading);
        la_content = (LinearLayout) view.findViewById(R.id.la_content);
        // The adapter is created once and bound to adapterBeans, so a rebuilt view keeps the
        // loaded rows.
        if (adapter == null) {
            adapter = new LiveAdapter(context, adapterBeans, options, imageLoader);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent();
                intent.setClass(context, UIShowLiveus.class);
                // Passes the tapped channel to UIShowLiveus under the "EXTRA_DATA" key; the index
                // matches because the adapter shows adapterBeans.
                intent.putExtra("EXTRA_DATA", (Serializable) adapterBeans.get(position));
                context.startActivity(intent);
                // Sets the "PLATFORM_LIVE" tag through PlayerApp after starting the player.
                PlayerApp.setPlatform("PLATFORM_LIVE");
            }
        });

        // Shows the loading layout in place of the content until message 1000 arrives.
        if (isFirst) {
            la_content.setVisibility(View.GONE);
            la_loading.setVisibility(View.VISIBLE);
            initData();
            isFirst = false;
        }


        return view;
    }

    /**
     * Created without a looper, this handler runs on the thread that built the fragment, so the
     * pool threads post 1000 here instead of touching views.
     */
    Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 1000 means liveBeans is ready. The handler swaps loading for content, moves the
                // data into adapterBeans and refreshes the list.
                case 1000:
                    la_loading.setVisibility(View.GONE);
                    la_content.setVisibility(View.VISIBLE);
                    adapterBeans.clear();
                    adapterBeans.addAll(liveBeans);
                    // A separate copy is cached, so later clearing of adapterBeans does not empty
                    // the cached list.
                    iMemoryCache.put(liveType, new ArrayList<LiveBean>(adapterBeans));
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * Loads in order: memory cache by liveType, then the disk file, then the network. Every
     * successful path ends by sending 1000.
     */
    private void initData() {
        if (iMemoryCache.get(liveType) != null) {
            liveBeans.clear();
            liveBeans.addAll(iMemoryCache.get(liveType));
            uiHandler.sendEmptyMessage(1000);
        } else if (file.exists()) {
            // When TimeUtil.isOneDay returns true for the file's modification time, the feed is
            // fetched again and the file rewritten; otherwise the file is read.
            if (TimeUtil.isOneDay(file.lastModified())) {
                if (!Tools.isNetworkAvailable(context)) {
                    // Without a network the fragment only shows a toast; nothing is sent, so the
                    // loading layout stays up.
                    Toast.makeText(context, "当前无网络连接!", Toast.LENGTH_SHORT).show();
                } else {
                    executorService.execute(new Runnable() {

                        @Override
                        public void run() {
                            // Runs on a pool thread: it replaces liveBeans with the parsed feed,
                            // saves it to the file, then notifies the UI thread.
                            liveBeans.clear();
                            liveBeans.addAll(dataHelper.getLiveBeans(url));
                            diskCache.save(liveBeans, file);
                            uiHandler.sendEmptyMessage(1000);
                        }
                    });
                }
            } else {
                // The cached file is read on the calling thread and handed to the UI through the
                // same 1000 message.
                liveBeans.clear();
                liveBeans.addAll(diskCache.get(file));
                uiHandler.sendEmptyMessage(1000);
            }
        } else {
            // No cache file yet, so the network is the only source.
            if (!Tools.isNetworkAvailable(context)) {
                Toast.makeText(context, "当前无网络连接!", Toast.LENGTH_SHORT).show();
            } else {
                executorService.execute(new Runnable() {

                    @Override
                    public void run() {
                        liveBeans.clear();
                        liveBeans.addAll(dataHelper.getLiveBeans(url));
                        diskCache.save(liveBeans, file);
                        uiHandler.sendEmptyMessage(1000);
                    }
                });
            }
        }
    }


}
