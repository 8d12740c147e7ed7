/*
 * Runs in the background to take download commands from start intents and pass them to a shared
 * DownLoader, then reports finished or failed downloads through a broadcast and toasts. The
 * application context, data helper and downloader are static, so the static handler and static
 * methods can reach them without an instance. onCreate (or ReInitDataHelper) must run before
 * relaseHandler or a start command, since that is where downLoader is set. The downloader reports
 * back by sending messages to uiHandler, with what 2000 for success and 3000 for failure.
 */
package com.tv.nbplayer.aconline;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.tv.nbplayer.bean.DownloadInfo;
import com.zalmelio.nbplayer.data.DataHelper;
import com.zalmelio.nbplayer.data.IData;
import com.zalmelio.nbplayer.db.DBHelper;
import com.tv.nbplayer.download.DownLoader;

import java.util.ArrayList;

/**
 * 下载的后台Service
 */

public class DownLoadService extends Service implements IData {

    /**
     * Stays null until onCreate or ReInitDataHelper runs.
     */
    private static DownLoader downLoader;

    /**
     * Set in onCreate; the handler returns early while it is still null.
     */
    private static Context context;
    private static DataHelper dataHelper;

    private DBHelper dbHelper;

    @Override
    public IBinder onBind(Intent intent) {
        // Bound clients reach this service through getService on the returned binder.
        return new DownLoadBind();
    }

    /**
     * Each helper is released before getInstance is called, so the static fields end up holding
     * fresh instances.
     */
    public static void ReInitDataHelper(Context context) {
        DataHelper.ReleaseDataHelper(context);
        dataHelper = DataHelper.getInstance(context);
        DownLoader.ReleaseDownLoader(context);
        downLoader = DownLoader.getInstance(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        dataHelper = DataHelper.getInstance(context);
        downLoader = DownLoader.getInstance(getApplicationContext());
        dbHelper = DBHelper.getInstance(context);
        if (downLoader.getHandler() == null) {// 下载页已设了自己的handler时不替换
            relaseHandler();
        }
        System.out.println("创建downloadservice");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (intent.getExtras() != null) {
                // getInt gives 0 when EXTRA_TYPE is absent, and 0 matches no branch, so the intent
                // is ignored; type 4 does not use the list.
                int type = intent.getExtras().getInt("EXTRA_TYPE");
                ArrayList<DownloadInfo> downloadInfos = (ArrayList<DownloadInfo>) intent
                        .getExtras().getSerializable("EXTRA_DOWNINFO");
                if (type == 1) {// 添加下载
                    long st = System.currentTimeMillis();
                    downLoader.addDownload(downloadInfos);
                    long et = System.currentTimeMillis();
                    System.out.println("service耗时时长:" + (et - st));
                } else if (type == 2) {// 删除
                    for (DownloadInfo info : downloadInfos) {
                        downLoader.removeDownload(info);
                    }
                } else if (type == 3) {// 暂停
                    for (DownloadInfo info : downloadInfos) {
                        downLoader.stopDownload(info);
                    }
                } else if (type == 4) {// 全部暂停
                    downLoader.stopAll();
                }
            }
        }
        // Returns the default start mode from Service.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Routes the downloader's messages to uiHandler; downLoader must already be set.
     */
    public static void relaseHandler() {
        downLoader.setHandler(uiHandler);
    }

    public DownLoader getDownLoader() {
        return downLoader;
    }

    class DownLoadBind extends Binder {

        public DownLoadService getService() {
            return DownLoadService.this;
        }
    }
    /**
     * Built during class initialisation, so it binds to the Looper of the thread that first loads
     * this class.
     */
    static Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            System.out.println("下载service Handle");
            switch (msg.what) {
                case 2000:// 下载成功
                    if (context == null) {
                        return;
                    }
                    // For both 2000 and 3000, msg.obj must be a DownloadInfo.
                    DownloadInfo dInfo = (DownloadInfo) msg.obj;
                    Intent intent = new Intent();
                    // Lets registered receivers react to the finished download before the toast is
                    // shown.
                    intent.setAction("finishdownload|delete");
                    context.sendBroadcast(intent);
                    Toast.makeText(context,
                            dInfo.getName() + "下载成功!\n目录:" + dInfo.getDir(),
                            Toast.LENGTH_LONG).show();
                    break;
                case 3000://下载失败
                    if (context == null) {
                        return;
                    }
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
