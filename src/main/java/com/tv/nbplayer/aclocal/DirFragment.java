/*
 * Lets the user browse external storage as a list and open what they tap. setData lists a
 * directory on one background thread, wraps each entry in a BXFile, sorts the entries and sends
 * the uiHandler a message: 1000 to show the new list, or 2000 to hide the list when the directory
 * is empty or unreadable. On 1000 the handler copies the shared data list into adapterData and
 * refreshes the adapter. Tapping a directory calls setData again, and tapping a file installs it,
 * plays it or opens it by type. All state is static, so curFile survives view recreation.
 */
package com.tv.nbplayer.aclocal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tv.nbplayer.aclocal.adapter.LocaleFileAdapter;
import com.zalmelio.nbplayer.BaseFragment;
import com.tv.nbplayer.bean.BXFile;
import com.tv.nbplayer.bean.DownloadInfo;
import com.zalmelio.nbplayer.data.IData;
import com.tv.nbplayer.ui.TVUIShowContent;
import com.tv.nbplayer.utils.FileUtils;
import com.zalmelio.nbplayer.utils.Logger;
import com.tv.nbplayer.utils.PackageUtil;
import com.xgyybfq1.oppo.va.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 文件夹导航
 */
public class DirFragment extends BaseFragment implements IData {

    /**
     * Static so that the static uiHandler and the click listener can build the adapter and start
     * activities; set in onCreate.
     */
    private static Activity context;
    private static ListView lv;
    private TextView tv_kongjian; // 存储空间大小
    /**
     * Set on the worker thread before the directory is listed, so it names the requested path even
     * when the listing is empty; initData reopens it.
     */
    public static File curFile;
    public static String startPath = Environment.getExternalStorageDirectory()
            .getAbsolutePath();

    /**
     * Filled by the worker thread; adapterData is the list the adapter displays and is only
     * replaced from handleMessage, followed by notifyDataSetChanged.
     */
    private static List<BXFile> data = new ArrayList<BXFile>();
    private static List<BXFile> adapterData = new ArrayList<BXFile>();

    private static LocaleFileAdapter adapter;
    /**
     * One thread runs the setData listings in submission order, so after two quick taps the last
     * directory requested is the one shown.
     */
    private static ExecutorService executorService = Executors
            .newSingleThreadExecutor();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        startPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.localefile_browser, container,
                false);

        lv = (ListView) view.findViewById(R.id.listView);
        tv_kongjian = (TextView) view.findViewById(R.id.tv_kongjian);
        tv_kongjian.setText(FileUtils.showFileAvailable());
        // The adapter is bound to the static adapterData, so rows from an earlier view stay
        // visible until the next listing arrives.
        adapter = new LocaleFileAdapter(adapterData, context);
        lv.setAdapter(adapter);

        // Called after the adapter is set so that message 1000 has an adapter to notify.
        initData();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                Logger.debug("tt", "click item!");
                BXFile f = adapterData.get(position);
                // A directory opens in place: its listing replaces the current rows.
                if (f.isDir())
                    setData(f.getFilePath());
                else {
                    switch (f.getMimeType()) {
                        case APK:
                            PackageUtil.installNormal(context,
                                    f.getFilePath());
                            break;
                        case VIDEO:
                            Logger.debug("tt", "this is a video file!");
                            // The tapped entry's path and url are turned into a DownloadInfo,
                            // whose fields are copied into the extras that TVUIShowContent
                            // receives.
                            DownloadInfo info = FileUtils.getVideoInfo(adapterData.get(position).getFilePath(), adapterData.get(position).getFileUrl());
                            Intent intent = new Intent();
                            intent.putExtra("EXTRA_DATA", info);
                            intent.putExtra("EXTRA_TYPE", "TYPE_LOCAL");
                            intent.putExtra("EXTRA_CVID", "");
                            intent.putExtra("EXTRA_VID", info.getVid());
                            intent.putExtra("EXTRA_TITLE", info.getName());
                            intent.putExtra("cid_scal_big", info.getCid_scal_big());
                            intent.putExtra("cid_scal_small", info.getCid_scal_small());
                            intent.putExtra("cid_bigThumbnail", info.getCid_bigThumbnail());
                            intent.putExtra("cid_thumbnail", info.getCid_thumbnail());
                            intent.setClass(context, TVUIShowContent.class);
                            context.startActivity(intent);
                            break;
                        // Every other listed type goes to openView; the switch has no default, so
                        // a type not listed here does nothing.
                        case IMAGE:
                        case MUSIC:
                        case TXT:
                        case RAR:
                        case DOC:
                        case PPT:
                        case XLS:
                        case HTML:
                        case PDF:
                        case UNKNOWN:
                            PackageUtil.openView(context,
                                    f.getFilePath());
                            break;
                    }
                }
            }
        });

        return view;
    }

    // 更新UI
    static Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 1000 means a new listing is ready in data; 2000 means the directory is empty or
            // could not be read.
            switch (msg.what) {
                case 1000:
                    if (data != null) {
                        adapterData.clear();
                        adapterData.addAll(data);
                    }
                    if (lv != null) lv.setVisibility(View.VISIBLE);
                    // This branch sets an adapter if none exists; otherwise the existing adapter
                    // already holds adapterData, so notifying it is enough, and setSelection(0)
                    // scrolls to the top of the new directory.
                    if (adapter == null) {
                        adapter = new LocaleFileAdapter(adapterData, context);
                        lv.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                        lv.setSelection(0);
                    }
                    break;
                case 2000:
                    // Hiding keeps the old rows in adapterData; they reappear with the next 1000.
                    if (DirFragment.lv != null) DirFragment.lv.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Example: after browsing to a subfolder and recreating the view, the list reopens that
     * subfolder, not startPath.
     */
    public static void initData() {
        if (curFile == null)
            setData(startPath);
        else
            setData(curFile.getAbsolutePath());
    }

    public static void setData(final String filePath) {


        executorService.execute(new Runnable() {

            @Override
            public void run() {
                curFile = new File(filePath);
                File[] files = curFile.listFiles();
                // listFiles returns null for a path that is not a directory or cannot be read;
                // that case and an empty directory both hide the list and leave data unchanged.
                if (files == null || files.length == 0) {
                    uiHandler.sendEmptyMessage(2000);
                    return;
                }

                if (data != null)
                    data.clear();
                else
                    data = new ArrayList<BXFile>();

                for (File f : files) {
                    BXFile file = new BXFile.Builder(f.getAbsolutePath())
                            .build();
                    if (file != null)
                        data.add(file);
                }

                // Order comes from BXFile's own compareTo.
                Collections.sort(data);
                uiHandler.sendEmptyMessage(1000);
            }
        });
    }

}
