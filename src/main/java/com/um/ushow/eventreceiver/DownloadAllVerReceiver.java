/*
 * Handles DownloadManager completion broadcasts, but only for the one download whose id was saved
 * under "downloadId" in the "allverdownload" preferences. It reads that download's local file
 * path, requires the file to exist and hold at least 1000 bytes, sets its mode to 644 and opens it
 * with the package-installer MIME type. Once handled, the saved id is reset to 0.
 */
package com.um.ushow.eventreceiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import com.um.ushow.UShowApp;
import com.um.ushow.util.EventLogger;

import java.io.File;
import java.io.IOException;

public class DownloadAllVerReceiver extends BroadcastReceiver {

	
	/**
	 * Looked up from the context on each matching broadcast rather than at construction.
	 */
	private DownloadManager downloadManager;

	
	/**
	 * 修改文件权限
	 * 
	 * @param permission
	 *            权限
	 * @param path
	 *            文件路径
	 */
	public static void setFilePermission(String permission, String path) {
		// Runs chmod as a separate process; exec returns without waiting for it to finish, and an
		// IOException from starting it is only printed.
		try {
			String command = "chmod " + permission + " " + path;
			Runtime runtime = Runtime.getRuntime();
			runtime.exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// 获取下载完成id
		if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
			long downloadId = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			SharedPreferences downloadPreference = context
					.getSharedPreferences("allverdownload", 0);
			if (downloadPreference.getLong("downloadId", 0) == downloadId)// 判断是否和保存的id一致
			{

				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterById(downloadId);
				downloadManager = (DownloadManager) context
						.getSystemService(Context.DOWNLOAD_SERVICE);
				Cursor c = downloadManager.query(query);
				int columnCount = c.getColumnCount();
				String path = null;
				while (c.moveToNext()) {
					// LOCAL_FILENAME takes priority: break ends the column scan once it is seen,
					// while a LOCAL_URI value only sets path and is replaced if LOCAL_FILENAME
					// comes later in the row.
					for (int i = 0; i < columnCount; i++) {
						String columnName = c.getColumnName(i);
						String string = c.getString(i);
						EventLogger.logEvent("DownloadAllVerReceiver",
								i + "-path\ufffd\ufffd" + columnName + "-string\ufffd\ufffd" + string);
						if (columnName.equals(DownloadManager.COLUMN_LOCAL_FILENAME)) {
							path = string;
							break;
						}
						if (columnName.equals(DownloadManager.COLUMN_LOCAL_URI)) {
							path = string;
						}
					}
				}

				c.close();

				if (null != path && path.length() > 0) {
					File downloadFile = new File(path);
					// A missing file or one under 1000 bytes counts as a failed download; this
					// branch returns before the reset below, so the saved id stays recorded.
					if (!(downloadFile.exists() && downloadFile.length() >= 1000)) {
						EventLogger.logEvent("DownloadAllVerReceiver",
								"0 path\ufffd\ufffd = err" + path);

						Toast.makeText(UShowApp.getInstance(), "抱歉，下载文件出错", Toast.LENGTH_LONG)
								.show();
						return;
					} else {
						EventLogger.logEvent("DownloadAllVerReceiver",
								"1 path\ufffd\ufffd = " + path);
					}
					setFilePermission("644", path);
					Intent intent2 = new Intent();
					intent2.setAction(Intent.ACTION_VIEW);
					intent2.setDataAndType(
							Uri.parse("file://" + path),
							"application/vnd.android.package-archive");
					// NEW_TASK is required because the activity is started from the application
					// context, which is not an activity.
					intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					UShowApp.getInstance().getApplicationContext()
							.startActivity(intent2);
					Toast.makeText(UShowApp.getInstance(), "下载完成", Toast.LENGTH_LONG)
							.show();
				}

				// Reached whether or not a path was found, so a query with no usable path also
				// clears the saved id.
				SharedPreferences.Editor edit = downloadPreference.edit();
				if (edit != null) {
					edit.putLong("downloadId", 0);
					edit.commit();
				}
			}
		} else if (action
				.equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {

		}
	}

}
