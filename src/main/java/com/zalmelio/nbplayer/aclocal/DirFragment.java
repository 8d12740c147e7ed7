/*
 * Lists the entries of a device directory and opens whichever one is tapped. setData runs the
 * listing on a single background thread. It wraps each child path in a BXFile, sorts them into the
 * shared list data, and posts code 1000 (entries found) or 2000 (nothing listed) to uiHandler. On
 * the main thread the handler copies data into adapterData, the list behind the ListView's
 * adapter. Tapping a directory calls setData again, and tapping a file acts on its MIME type. All
 * list and view state is static, so curFile outlives a fragment instance and initData reopens the
 * last directory.
 */
package com.zalmelio.nbplayer.aclocal;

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

import com.zalmelio.nbplayer.BaseFragment;
import com.zalmelio.nbplayer.aclocal.adapter.LocaleFileAdapter;
import com.zalmelio.nbplayer.bean.BXFile;
import com.zalmelio.nbplayer.bean.DownloadInfo;
import com.zalmelio.nbplayer.data.IData;
import com.zalmelio.nbplayer.ui.UIShowContentus;
import com.zalmelio.nbplayer.utils.FileUtils;
import com.zalmelio.nbplayer.utils.Logger;
import com.zalmelio.nbplayer.utils.PackageUtil;
import com.raldania.youxiu.xgyybfq.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DirFragment extends BaseFragment implements IData{

    /**
     * One worker thread runs listings strictly in submission order, so two quick taps never clear
     * and refill data at the same time.
     */
    private static ExecutorService executorService;
    private static LocaleFileAdapter adapter;
    /**
     * data is filled only on the executor thread; adapterData is the adapter's list and is changed
     * only on the main thread, in the 1000 branch of uiHandler.
     */
    private static List<BXFile> data,adapterData;
    private static ListView lv;
    /**
     * Default directory used when nothing has been listed yet; onCreate reads it again for each
     * new fragment.
     */
    public static String startPath= Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * curFile is assigned at the start of every listing, even one that later fails, so initData
     * reopens that same directory.
     */
    public static File curFile;    private static Activity context;
    private TextView tv_kongjian;


    static{
        data=new ArrayList<>();
        adapterData=new ArrayList<>();
        executorService= Executors.newSingleThreadExecutor();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=getActivity();
        startPath= Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.localefile_browser, container,false);
        lv = ((ListView) view.findViewById(R.id.listView));
        tv_kongjian = ((TextView) view.findViewById(R.id.tv_kongjian));
        tv_kongjian.setText(FileUtils.showFileAvailable());
        // options and imageLoader are inherited from BaseFragment; the adapter gets adapterData,
        // the list uiHandler refills.
        adapter = new LocaleFileAdapter(adapterData, context,options,imageLoader);
        lv.setAdapter(adapter);
        // Runs after setAdapter, so the 1000 message finds adapter set and only calls
        // notifyDataSetChanged.
        initData();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.debug("tt","click item!");
                // position indexes adapterData, the same list the adapter draws from.
                BXFile bxfile = adapterData.get(position);
                if(bxfile.isDir()){
                    // A directory replaces the current listing in place; this class keeps no
                    // history of earlier directories.
                    setData(bxfile.getFilePath());
                }else{
                    switch(bxfile.getMimeType()){
                         case VIDEO:
                            Logger.debug("tt","this is a video file!");
                            // Video files open in UIShowContentus with the DownloadInfo built from
                            // the path, marked as local and with an empty CVID.
                            DownloadInfo info = FileUtils.getVideoInfo(adapterData.get(position).getFilePath());
                            Intent intent = new Intent();
                            intent.putExtra("EXTRA_DATA", info);
                            intent.putExtra("EXTRA_TYPE", "TYPE_LOCAL");
                            intent.putExtra("EXTRA_CVID", "");
                            intent.putExtra("EXTRA_VID", info.getVid());
                            intent.putExtra("EXTRA_TITLE", info.getName());
                            intent.putExtra("EXTRA_IMAGE_URL", info.getImageUrl());
                            intent.setClass(context, UIShowContentus.class);
                            context.startActivity(intent);
                             break;
                        case RAR:
                             PackageUtil.openView(context,bxfile.getFilePath());
                             break;
                        case IMAGE:
                            PackageUtil.openView(context,bxfile.getFilePath());
                            break;
                        case TXT:
                            PackageUtil.openView(context,bxfile.getFilePath());
                            break;
                        case APK:
                            // APK is the only listed type sent to installNormal; each other listed
                            // case calls openView, and a type absent from this switch does
                            // nothing.
                            PackageUtil.installNormal(context,bxfile.getFilePath());
                            break;
                        case DOC:
                            PackageUtil.openView(context,bxfile.getFilePath());
                            break;
                        case PDF:
                            PackageUtil.openView(context,bxfile.getFilePath());
                            break;
                        case PPT:
                            PackageUtil.openView(context,bxfile.getFilePath());
                            break;
                        case XLS:
                            PackageUtil.openView(context,bxfile.getFilePath());
                            break;
                        case HTML:
                            PackageUtil.openView(context,bxfile.getFilePath());
                            break;
                        case UNKNOWN:
                            PackageUtil.openView(context,bxfile.getFilePath());
                            break;
                        case MUSIC:
                            PackageUtil.openView(context,bxfile.getFilePath());
                            break;
                    }
                }
            }
        });
        return view;
    }



    public static void initData(){
        // A null curFile means no listing has ever started in this process.
        if(curFile == null){
            setData(startPath);

        }else{
            setData(curFile.getAbsolutePath());
        }

    }

    public static void setData(final String dirPath){
        // Returns at once; the result reaches the screen only through uiHandler.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                curFile=new File(dirPath);
                // listFiles gives null when the path is not a readable directory; null and empty
                // both take the 2000 branch and leave data as it was.
                File[] childs = curFile.listFiles();
                if(childs == null || childs.length == 0){
                    uiHandler.sendEmptyMessage(2000);
                }else{
                    if(data!=null){
                        data.clear();
                    }else{
                        data=new ArrayList<>();
                    }
                    for(File f : childs){
                        BXFile.Builder builder = new BXFile.Builder(f.getAbsolutePath());
                        // A null result from the builder drops that entry from the listing.
                        BXFile bxfile = builder.build();
                        if(bxfile!=null){
                            data.add(bxfile);
                        }
                    }

                    // Sorting relies on BXFile's compareTo, which sets the order shown.
                    Collections.sort(data);
                    uiHandler.sendEmptyMessage(1000);
                }
            }
        });



    }


    /**
     * The no-argument Handler binds to the looper of the thread that initialises this class, and
     * handleMessage runs there.
     */
    static Handler uiHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000://文件列表数据回来后
                    if(data!=null){
                        // Copying here, not on the worker, keeps the adapter's list from changing
                        // while the ListView reads it.
                        adapterData.clear();
                        adapterData.addAll(data);
                    }
                    if(lv!=null){
                        lv.setVisibility(View.VISIBLE);
                    }
                    if (adapter == null) {
                        adapter = new LocaleFileAdapter(adapterData,context,options,imageLoader);
                        lv.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                        // Scrolls to the top so a newly opened directory starts at its first
                        // entry.
                        lv.setSelection(0);
                    }
                    break;
                case 2000://文件夹为空或无法读取时
                    if(lv!=null){
                        // Only hides the list; adapterData keeps the previous directory's entries
                        // until a later listing succeeds.
                        lv.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
