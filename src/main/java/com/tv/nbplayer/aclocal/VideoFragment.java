/*
 * Shows the videos found on the device as a list. Entries that share a cid are merged into one
 * row, and entries without a cid each get their own row. After the storage permission is granted,
 * loadData scans for videos on a single background thread and sends message 2000 to uiHandler. On
 * the main thread, uiHandler rebuilds the grouped rows and refreshes LocalAdapter. A broadcast
 * receiver is registered in onCreate and unregistered in onDestroy. Each "finishdownload|delete"
 * broadcast it receives starts the same reload again.
 */
package com.tv.nbplayer.aclocal;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tv.nbplayer.aconline.adapter.LocalAdapter;
import com.zalmelio.nbplayer.BaseFragment;
import com.tv.nbplayer.bean.DownloadInfo;
import com.zalmelio.nbplayer.data.IData;
import com.zalmelio.nbplayer.data.MediaSearch;
import com.tv.nbplayer.utils.FileUtils;
import com.xgyybfq1.oppo.va.R;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoFragment extends BaseFragment implements IData {

    private Context context;
    /**
     * Flat scan result. The background task refills this list, and uiHandler reads it when message
     * 2000 arrives.
     */
    private List<DownloadInfo> downloadInfos = new ArrayList<DownloadInfo>();
    private ListView lv_local;
    private LinearLayout la_loading;
    private LinearLayout la_content;
    private LocalAdapter adapter;
    private MediaSearch mediaSearch;
    private TextView tv_kongjian;

    /**
     * The adapter is given this same list instance, so it must be cleared and refilled in place
     * rather than reassigned.
     */
    private List<List<DownloadInfo>> adapterInfos = new ArrayList<>();
    /**
     * With a single thread, scans started by repeated loadData calls run one after another instead
     * of overlapping.
     */
    private ExecutorService executorService = Executors
            .newSingleThreadExecutor();

    DownLoadReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // context must be set before initReceiver, which registers the receiver on it.
        context = getActivity();
        mediaSearch = new MediaSearch();
        initReceiver();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.ui_local, container, false);
        lv_local = (ListView) view.findViewById(R.id.lv_local);
        la_loading = (LinearLayout) view.findViewById(R.id.la_loading);
        la_content = (LinearLayout) view.findViewById(R.id.la_content);
        tv_kongjian = (TextView) view.findViewById(R.id.tv_kongjian);
        tv_kongjian.setText(FileUtils.showFileAvailable());
        adapter = new LocalAdapter(getActivity(), adapterInfos);
        lv_local.setAdapter(adapter);
        // Starts the first scan as soon as the views exist; the rows are filled later by message
        // 2000.
        loadData();
        return view;
    }

    /**
     * Builds one group per distinct cid, with the groups in HashMap key order, and then adds a
     * one-item group for each entry with an empty cid. For example, A(cid x), B(empty), C(cid x),
     * D(empty) gives [[A,C],[B],[D]]. The input is copied first, and null entries are skipped.
     */
    List<List<DownloadInfo>> toListListDownloadInfo(List<DownloadInfo> infos) {
        List<DownloadInfo> data = new ArrayList<>();
        data.addAll(infos);

        List<List<DownloadInfo>> reData = new ArrayList<>();// 最终返回的数组
        Map<String, List<DownloadInfo>> mapLists = new HashMap<>();
        List<DownloadInfo> tempList;
        for (DownloadInfo downloadInfo : data) {
            if (downloadInfo == null) {
                System.out.println("VideoFragment获取的info==null");
                continue;
            }
            // TextUtils.isEmpty treats a null cid as empty, so such entries also go into the
            // "localvideo" bucket.
            if (TextUtils.isEmpty(downloadInfo.getCid())) {
                if (!mapLists.containsKey("localvideo")) {
                    tempList = new ArrayList<>();
                    mapLists.put("localvideo", tempList);
                }
                mapLists.get("localvideo").add(downloadInfo);
                continue;
            }
            if (!mapLists.containsKey(downloadInfo.getCid())) {
                tempList = new ArrayList<>();
                mapLists.put(downloadInfo.getCid(), tempList);
            }
            mapLists.get(downloadInfo.getCid()).add(downloadInfo);
        }
        // HashMap iteration order is not defined, so the grouped rows may come out in any order.
        Set<String> keys = mapLists.keySet();
        for (String key : keys) {
            if (key.equals("localvideo")) {
                continue;
            }
            reData.add(mapLists.get(key));
        }
        // 本地视频各自单独成组
        if (mapLists.containsKey("localvideo")) {
            for (DownloadInfo downloadInfo : mapLists.get("localvideo")) {
                List<DownloadInfo> copyList = new ArrayList<>();
                copyList.add(downloadInfo);
                reData.add(copyList);
            }

        }

        return reData;
    }


    public void loadData() {
        RxPermissions rxPermissions = new RxPermissions(getActivity());
        rxPermissions.request("android.permission.WRITE_EXTERNAL_STORAGE")
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // If the permission is denied, nothing else happens, and the loading
                        // layout keeps whatever visibility it had.
                        if (aBoolean) {
                            executorService.execute(new Runnable() {
                                @Override
                                public void run() {
                                    if (mediaSearch == null) {
                                        return;
                                    }
                                    List<DownloadInfo> downloadInfos = mediaSearch
                                            .getAllVideos(context);
                                    // The local variable shadows the field, so the field is
                                    // reached through VideoFragment.this, and its contents are
                                    // replaced rather than the reference.
                                    VideoFragment.this.downloadInfos.clear();
                                    VideoFragment.this.downloadInfos
                                            .addAll(downloadInfos);
                                    // The UI update is passed to the main thread through the
                                    // handler, because views cannot be touched from this executor
                                    // thread.
                                    uiHandler.sendEmptyMessage(2000);
                                }
                            });
                        }
                    }
                });

    }

    public void removeDuplicate() {// 删除重复的视频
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeReceiver();
    }

//刷新列表的handle
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1000 shows the loading view and starts a new scan; message 2000 shows the
            // finished rows.
            switch (msg.what) {
                case 1000:// 显示加载中并重新加载
                    // These views are null until onCreateView has run, so a message that arrives
                    // earlier is dropped.
                    if (la_content == null) {
                        return;
                    }
                    la_content.setVisibility(View.GONE);
                    la_loading.setVisibility(View.VISIBLE);
                    loadData();
                    break;
                case 2000:// 数据加载完成
                    if (adapter == null) {
                        return;
                    }
                    la_loading.setVisibility(View.GONE);
                    la_content.setVisibility(View.VISIBLE);
                    // Groups are rebuilt from the whole flat list each time, so the rows always
                    // reflect only the latest scan.
                    adapterInfos.clear();
                    adapterInfos.addAll(toListListDownloadInfo(downloadInfos));
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    private void initReceiver() {
        receiver = new DownLoadReceiver();
        IntentFilter ift = new IntentFilter();
        // Matches the action DownLoadFragment broadcasts after a download succeeds.
        ift.addAction("finishdownload|delete");
        context.registerReceiver(receiver, ift);
    }

    private void removeReceiver() {
        // Setting receiver to null afterwards makes a second call to removeReceiver do nothing.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    class DownLoadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent3) {
            // Every matching broadcast starts a full rescan, and that rescan asks for the
            // permission again first.
            loadData();
        }
    }
}
