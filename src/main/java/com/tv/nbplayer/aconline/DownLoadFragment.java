/*
 * Shows the download task list and lets the user start, stop or delete all tasks. It shares the
 * singleton DownLoader with the rest of the app and installs uiHandler into it. DownLoader then
 * reports through message codes: 1000 refreshes the list, 2000 reports a success, and 3000 reports
 * a failure. The displayed list is rebuilt in place from DownLoader's tasks, keeping only those
 * with status other than 16 that are marked as our own downloads. Each successful download sends a
 * "finishdownload|delete" broadcast, which the local video page listens for.
 */
package com.tv.nbplayer.aconline;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.tv.nbplayer.aconline.adapter.DownloadAdapter;
import com.zalmelio.nbplayer.BaseFragment;
import com.tv.nbplayer.bean.DownloadInfo;
import com.zalmelio.nbplayer.data.IData;
import com.tv.nbplayer.download.DownLoader;
import com.zalmelio.nbplayer.utils.PlayerFileUtil;
import com.xgyybfq1.oppo.va.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载页
 */
public class DownLoadFragment extends BaseFragment implements IData {

    /**
     * Obtained once in onCreate through getInstance, so this page and other callers share one
     * downloader.
     */
    private DownLoader downLoader;
    private List<DownloadInfo> downloadInfos = new ArrayList<DownloadInfo>();
    private ListView listView;
    private DownloadAdapter adapter;

    private Context context;
    private LinearLayout la_stop;
    private LinearLayout la_start;
    private LinearLayout la_delete;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = getActivity();
        downLoader = DownLoader.getInstance(context);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Installed each time the view is created, so DownLoader's progress messages reach this
        // page's handler.
        downLoader.setHandler(uiHandler);
        System.out.println("设置uihandle");
        // Filled before the adapter is created; the adapter keeps this same list instance, so
        // later calls to initData refresh it in place.
        initData();

        View view = inflater.inflate(R.layout.ui_download, container, false);
        listView = (ListView) view.findViewById(R.id.lv_download);
        adapter = new DownloadAdapter(context, downloadInfos);
        listView.setAdapter(adapter);

        la_stop = (LinearLayout) view.findViewById(R.id.la_stop);
        la_start = (LinearLayout) view.findViewById(R.id.la_start);
        la_delete = (LinearLayout) view.findViewById(R.id.la_delete);

        la_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent startIntent = new Intent();
                // The service is started before startDownload is called on the downloader.
                startIntent.setClass(context, DownLoadService.class);
                context.startService(startIntent);

                downLoader.startDownload();
            }
        });
        la_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops all tasks; the list itself is refreshed only when the handler receives
                // message 1000.
                downLoader.stopAll();
            }
        });

        la_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context)
                        .setTitle("删除")
                        .setMessage(
                                " 是否删除全部下载任务? ")
                        .setPositiveButton("删除",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // 移除全部任务并删除其目录
                                        List<DownloadInfo> deleteList = new ArrayList<>();
                                        // Loops over a copy, so a rebuild of downloadInfos by
                                        // initData while deleting cannot disturb the loop.
                                        deleteList.addAll(downloadInfos);
                                        for (DownloadInfo info : deleteList) {
                                            downLoader.removeDownload(info);
                                            // A task's directory is deleted only when one is
                                            // recorded; the task itself is removed either way.
                                            if (!TextUtils
                                                    .isEmpty(info.getDir())) {
                                                PlayerFileUtil
                                                        .deleteDirectory(info
                                                                .getDir());
                                            }
                                        }
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                    }
                                }).setCancelable(true).show();
            }
        });

        return view;
    }

    /**
     * Clears the shared list and refills it with DownLoader's tasks whose status is not 16 and
     * whose isOurDown flag is true.
     */
    private void initData() {
        downloadInfos.clear();
        if (downLoader != null) {
            List<DownloadInfo> tmpdInfos = downLoader.getDownloadInfos();
            for (int i = 0; i < tmpdInfos.size(); i++) {
                if (tmpdInfos.get(i).getStatus() != 16
                        && tmpdInfos.get(i).isOurDown()) {
                    downloadInfos.add(tmpdInfos.get(i));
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
        // Calls DownLoadService.relaseHandler when the fragment is destroyed.
        DownLoadService.relaseHandler();
    }

    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            System.out.println("下载页面handdle");
            switch (msg.what) {
                // Checking adapter ensures the view exists before the list is rebuilt and redrawn.
                case 1000:// 刷新列表
                    if (adapter != null) {
                        initData();
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 2000:// 下载成功
                    if (context == null) {
                        return;
                    }
                    // The refresh is queued as message 1000 and runs after this message finishes.
                    // msg.obj must be the finished DownloadInfo, because it is cast directly.
                    uiHandler.sendEmptyMessage(1000);
                    DownloadInfo dInfo = (DownloadInfo) msg.obj;
                    Toast.makeText(context,
                            dInfo.getName() + "下载成功!\n目录:" + dInfo.getDir(),
                            Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent();
                    // VideoFragment's DownLoadReceiver registers for this exact action and rescans
                    // local videos when it arrives.
                    intent.setAction("finishdownload|delete");
                    context.sendBroadcast(intent);
                    break;
                case 3000:// 下载失败
                    if (context == null) {
                        return;
                    }
                    uiHandler.sendEmptyMessage(1000);
                    // As with message 2000, the refresh is queued first, and msg.obj must be a
                    // DownloadInfo.
                    dInfo = (DownloadInfo) msg.obj;
                    Toast.makeText(context,
                            dInfo.getName() + "下载失败!", Toast.LENGTH_SHORT)
                            .show();
                    break;

                default:
                    break;
            }
        }
    };
}
