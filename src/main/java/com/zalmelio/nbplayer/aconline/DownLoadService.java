/*
 * Adds, removes and stops downloads on the shared DownLoader when started with an intent whose
 * "EXTRA_TYPE" picks the action (1 add, 2 remove, 3 stop one, 4 stop all) and whose
 * "EXTRA_DOWNINFO" carries the DownloadInfo. An add is skipped with a toast when the database
 * already marks the vid as downloaded or an info file exists in that name's download folder.
 * onCreate must run first, because it fills the static context and downLoader that onStartCommand,
 * relaseHandler and uiHandler rely on. Binding returns a binder that hands back this service
 * instance.
 */
package com.zalmelio.nbplayer.aconline;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.zalmelio.nbplayer.bean.DownloadInfo;
import com.zalmelio.nbplayer.data.DataHelper;
import com.zalmelio.nbplayer.data.IData;
import com.zalmelio.nbplayer.db.DBHelper;
import com.zalmelio.nbplayer.download.DownLoader;

import java.io.File;

public class DownLoadService extends Service implements IData {

	/**
	 * Static so the static relaseHandler can reach it; it is assigned only in onCreate, so
	 * relaseHandler needs the service to have been created first.
	 */
	private static DownLoader downLoader;
	private static Context context;
	private DataHelper dataHelper;
	private DBHelper dbHelper;

	@Override
	public IBinder onBind(Intent intent) {
		return new DownLoadBind();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		dataHelper = DataHelper.getInstance();
		downLoader = DownLoader.getInstance(this.getApplicationContext());
		dbHelper = DBHelper.getInstance(context);
		if (downLoader.getHandler() == null) {// 下载页已设了自己的handler时不替换
			relaseHandler();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getExtras() != null) {
			int type = intent.getExtras().getInt("EXTRA_TYPE");	//操作类型
			DownloadInfo info = (DownloadInfo) intent.getExtras()
					.getSerializable("EXTRA_DOWNINFO");
			if (type == 1) {	//添加下载任务条目的时候
				// The on-disk check builds the download directory plus the name plus "/info", e.g.
				// name "abc" gives <download dir>abc/info.
				if (dbHelper.isDownLoad(info.getVid())
						|| new File(dataHelper.getDownloadDir(context)+info.getName()+"/"+"info")
								.exists()) {
					Toast.makeText(context, "亲, " + info.getName() + " 已经下载!",
							Toast.LENGTH_SHORT).show();
				} else {
					downLoader.addDownload(info);
					Toast.makeText(context,
							"亲,已经添加到下载队列,您可以到下载管理中查看!",
							Toast.LENGTH_SHORT).show();
				}
			} else if (type == 2) {	//要删除下载条目的时候
				downLoader.removeDownload(info);
			}else if(type ==3){	//要停止下载的时候
				downLoader.stopDownload(info);
			
			}else if(type ==4){	//停止全部下载的时候
				downLoader.stopAll();
			}
		}
		// Leaves the restart behaviour to the Service default.
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Puts uiHandler back as the downloader's handler, so other code that set its own handler can
	 * call this to restore the default toasts.
	 */
	public static void relaseHandler() {
		downLoader.setHandler(uiHandler);
	}

	static Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2000:// 下载成功
				// The static context is only set in onCreate, so messages that arrive before then
				// are dropped without a toast.
				if (context != null) {
					DownloadInfo info = (DownloadInfo) msg.obj;
					Toast.makeText(context,
							info.getName() + "下载成功!\n" + "目录:" + info.getDir(),
							Toast.LENGTH_LONG).show();
				}
				break;
			case 3000:// 下载失败
				if (context != null) {
					DownloadInfo info = (DownloadInfo) msg.obj;
					Toast.makeText(context, info.getName() + "下载失败!",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	public DownLoader getDownLoader() {
		return downLoader;
	}

	/**
	 * Lets bound clients get this service and, through getDownLoader, the shared downloader.
	 */
	class DownLoadBind extends Binder {
		public DownLoadService getService() {
			return DownLoadService.this;
		}
	}
}
