/*
 * Downloads a plugin APK on a background thread while a progress dialog shows percent done.
 * onPreExecute opens the dialog. doInBackground streams the file to the plugin type's path and
 * saves or clears its stored version. onProgressUpdate updates the dialog text. onPostExecute
 * dismisses the dialog, shows a toast on failure and passes the result code to the PluginListener.
 * The codes are 0 for success, -1 for a network error or size mismatch, -2 for lack of storage and
 * -3 for a cancel.
 */
package com.um.ushow.update;

import android.app.Activity;
import android.os.AsyncTask;

import com.library.youshow.R;
import com.um.ushow.AppConfig;
import com.um.ushow.dialog.PromptDialog;
import com.um.ushow.util.StorageUtils2;
import com.um.ushow.util.UiUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadTask extends AsyncTask {

	private Activity activity;
	private long totalSize;
	private String savePath;
	/**
	 * Holds the fourth constructor argument. PluginManager.startDownload passes its version string
	 * here, and this value is saved as the plugin version on success.
	 */
	private String url;
	private int pluginType;
	/**
	 * Package-visible so that CancelClickListener can dismiss the dialog and set cancelled.
	 */
	PromptDialog progressDialog;
	boolean cancelled = false;
	private PluginListener listener;

	public DownloadTask(Activity activity, PluginListener listener, long totalSize, String urlToDownload, int pluginType){
		this.activity = activity;
		this.totalSize = totalSize;
		this.url = urlToDownload;
		this.pluginType = pluginType;
		this.listener = listener;
		this.savePath = PluginManager.getPluginPath(this.pluginType);
	}

	private int downloadFile(String url){
		int result = 0;
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			HttpResponse response = httpClient.execute(httpGet);

			BufferedInputStream bin = new BufferedInputStream(response.getEntity().getContent());
			byte[] bytes = new byte[4096];

			// Converts available() bytes to whole megabytes (for example, 3,500,000 bytes gives 3)
			// and compares that with the free storage figure; failing the check gives -2.
			long fileSize = bin.available() / (1024*1024);
			if( StorageUtils2.getStorageSizeMb() >= fileSize){

				File rootdir = new File(AppConfig.rootDir);
				if(!rootdir.exists())rootdir.mkdirs();

				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(savePath));
				int n = -1;
				int pos = 0;
				while((!this.cancelled)&&(n = bin.read(bytes)) != -1){
					bos.write(bytes, 0, n);
					pos += n;
					// Percent of the expected size, computed as a long because totalSize is a
					// long; for example, pos 1,024,000 of 2,048,000 gives 50.
					publishProgress(new Integer[]{(int)(pos * 100/totalSize)});
				}
				bin.close();
				bos.flush();
				bos.close();
				// A cancel takes precedence over the size check. A finished stream whose byte
				// count differs from totalSize counts as -1.
				if(this.cancelled)
					result = -3;
				else if(pos != totalSize)
					result = -1;
				else
					result = 0;
			}else{
				result = -2;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = -1;
		}
		return result;
	}

	private PromptDialog showProgressDialog(){
		progressDialog = new PromptDialog(activity, activity.getString(R.string.ver_update_downloading_wait), false);
		progressDialog.setButtonTexts(activity.getString(R.string.cancel), "");
		progressDialog.setLeftListener(new CancelClickListener(this));
		progressDialog.setCancelable(false);
		progressDialog.show();
		return progressDialog;
	}

	void notifyResult(int result){
		listener.onDownloadResult(result, pluginType);
	}

	protected Integer downloadInBackground(String... urlsToDownload){
		int downloadResult = downloadFile(urlsToDownload[0]);
		// Storing an empty version on any failure stops isPluginReady from matching a half-written
		// file against the fetched version.
		if( this.cancelled || downloadResult!=0 ){
			PluginManager.saveVersion(activity, pluginType, "");
		}
		else{
			PluginManager.saveVersion(activity, pluginType, url);
		}
		return downloadResult;
	}

	protected void handleResult(Integer result){
		super.onPostExecute(result);
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
		// -2 gets the storage message, and every other nonzero code gets the download-failed
		// message.
		if( result!=0 ){
			if(result==-2){
				UiUtils.showToast(activity.getString(R.string.ver_update_sdcard_error), 0);
			}else{
				UiUtils.showToast(activity.getString(R.string.ver_update_neterror_download_failed), 0);
			}	
			notifyResult(result);
		}
		else{
			notifyResult(0);
		}		
	}

	protected void showProgress(Integer... progress){
		super.onProgressUpdate(progress);
		String format = activity.getString(R.string.ver_update_downloading_format);
		// progressDialog is created in onPreExecute, which AsyncTask runs before any progress
		// update.
		progressDialog.showText(String.format(format, progress[0]));
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The raw Object overrides only cast and forward to the typed helpers, because the class
		// extends the raw AsyncTask.
		return downloadInBackground((String[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((Integer)result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		showProgressDialog();
	}

	@Override
	protected void onProgressUpdate(Object... progress) {
		showProgress((Integer[]) progress);
	}
}
