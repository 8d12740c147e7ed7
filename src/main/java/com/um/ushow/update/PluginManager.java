/*
 * Checks and fetches payment plugins identified by type codes 20, 21 and 22, each mapped to a
 * preferences key, an APK path and a short name. checkUpdate runs fetchPluginInfo on an
 * UpdateThread, which fills the version, size and download URL fields and reports through the
 * handler to listener.onCheckResult. startDownload then uses those fields, so it must follow a
 * successful check. Saved plugin versions live in the activity's private preferences and are
 * compared with the fetched version to decide readiness.
 */
package com.um.ushow.update;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.um.ushow.AppConfig;
import com.um.ushow.util.DataCipher;
import com.um.ushow.util.AppUtils;
import com.um.ushow.util.UiUtils;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginManager {

	public static String mmPayPath = AppConfig.rootDir + "/plugin_mmpay.apk";
	public static String woPayPath = AppConfig.rootDir + "/plugin_wopay.apk";
	public static String pay189Path = AppConfig.rootDir + "/plugin_189pay.apk";

	private Activity activity;
	/**
	 * This field and the ones after it are filled by fetchPluginInfo only when the server answers
	 * ret 1; until then they keep their defaults.
	 */
	private int resultCode;
	private int updateType = 1;
	private String message = null;
	private String version;
	private String downloadUrl;
	private int fileSize;
	private int pluginType;
	private String pluginName;

	PluginListener listener;

	/**
	 * Created with no Looper, so it delivers on the thread that constructs this manager. That
	 * thread must have a message loop, normally the main thread.
	 */
	Handler handler = new UpdateHandler(this);

	public PluginManager(Activity activity, PluginListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public static String getSavedVersion(Activity activity, int pluginType) {
		// Mode 0 gives private preferences tied to this activity class, so versions saved from
		// another activity are not seen here.
		SharedPreferences prefer = activity.getPreferences(0);
		String key = null;
		String version = "";
		if (20 == pluginType) 
			key = "plugin_mm_ver";
		else if (21 == pluginType)
			key = "plugin_189_ver";
		else if (22 == pluginType)
			key = "plugin_wo_ver";
		// Unknown types have no key and read as "".
		if (key!=null) 
			version = prefer.getString(key, "");
		return version;
	}

	public static boolean saveVersion(Activity activity, int pluginType, String version) {
		SharedPreferences prefer = activity.getPreferences(0);
		SharedPreferences.Editor edit = prefer.edit();
		boolean result = false;
		String key = null;
		if (20 == pluginType) 
			key = "plugin_mm_ver";
		else if (21 == pluginType)
			key = "plugin_189_ver";
		else if (22 == pluginType)
			key = "plugin_wo_ver";
		// Unknown types save nothing and return false. commit writes synchronously.
		if (key!=null) {
			edit.putString(key, version);
			edit.commit();
			result = true;
		}
		return result;
	}

	public static String getPluginPath(int pluginType){
		String path = "";
		// Unknown types give "", never null.
		if (20 == pluginType) 
			path = mmPayPath;
		else if (21 == pluginType)
			path = pay189Path;
		else if (22 == pluginType)
			path = woPayPath;
		return path;
	}

	/**
	 * Runs on the UpdateThread. It returns 1 only when the first element of the decrypted JSON
	 * array has ret 1, and -1 otherwise, including on any exception.
	 */
	final int fetchPluginInfo(int type){
		int result = -1;
		pluginType = type;
		try {
			URL url = new URL("http://updater.example/api.php?a=plugin");
			URLConnection urlConnection = url.openConnection();
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
			urlConnection.connect();

			String params = AppUtils.buildUrlWithPackage(activity);
			JSONObject json = new JSONObject();
			if (20 == pluginType) 
				json.put("pluginid", "0x0500009C_0001");
			else if (21 == pluginType)
				json.put("pluginid", "0x0500009C_0002");
			else if (22 == pluginType)
				json.put("pluginid", "0x0500009C_0003");
			json.put("version", "0.0.0.0");
			params += "&pluginStr=" + json.toString();
			// The whole query string, including the plugin id JSON, is encrypted and sent as the
			// single form field "ppp".
			params = "ppp="+ DataCipher.encryptString(activity, params);

			OutputStream outputStream = urlConnection.getOutputStream();
			outputStream.write(params.getBytes());
			outputStream.close();
			InputStream inStream = urlConnection.getInputStream();
			// The response must fit in 8192 bytes; a longer one makes put throw, and the catch
			// turns that into -1.
			ByteBuffer buffer = ByteBuffer.allocate(8192);
			int totalBytesRead = 0;
			int iBytesRead;
			byte[] byArray = new byte[2048];
			while ((iBytesRead = inStream.read(byArray)) != -1) {
				buffer.put(byArray, 0, iBytesRead);
				totalBytesRead += iBytesRead;
			}
			inStream.close();

			if (totalBytesRead > 0) {
				// Only the bytes actually read are decrypted, not the whole 8192-byte backing
				// array.
				byArray = AppUtils.copyBytes(buffer.array(), 0, totalBytesRead);
				String string = DataCipher.decryptString(activity, new String(byArray));
				JSONArray jsonArray = new JSONArray(string);
				if (jsonArray != null && jsonArray.length() > 0) {
					JSONObject jsonObj = jsonArray.getJSONObject(0);
					resultCode = jsonObj.getInt("ret");
					if (resultCode == 1) {
						updateType = jsonObj.getInt("type");
						message = jsonObj.getString("msg");
						version = jsonObj.getString("version");
						pluginName = jsonObj.getString("name");
						fileSize = jsonObj.getInt("size");
						downloadUrl = jsonObj.getString("url");
						result = 1;
					}
				}
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public String getPluginTypeName(){
		String p = "";
		if (20 == pluginType) 
			p = "mm";
		else if (21 == pluginType)
			p = "189";
		else if (22 == pluginType)
			p = "wo";
		return p;
	}
	
	public String getCurrentPluginType(Activity activity){
		SharedPreferences prefer = activity.getPreferences(0);
		return prefer.getString("cur_plugin_type", "");
	}

	public boolean isPluginReady(int pluginType){
		String pluginPath = PluginManager.getPluginPath(pluginType);
		boolean result = false;
		if(null != pluginPath){	
			File pluginFile = new File(pluginPath);
			if (pluginFile.exists()) {
				String ver = PluginManager.getSavedVersion(activity, pluginType);
				// Before a successful fetch, version is null and this comparison is false.
				result = ver.equals(version);
			}
		}
		else{
			UiUtils.showToast("插件类型错误！", 1500);
		}
		return result;
	}

	public boolean isPayAppInstalled(Context context){
		PackageManager pm = context.getPackageManager();
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo("com.ys.youshow.pay", 0);
			// Counts as installed only when the pay app's versionName exactly equals the fetched
			// version; a missing package gives false.
			if (version != null && pi != null && pi.versionName != null
					&& pi.versionName.equals(version)){
				return true;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return false;
	}

	public boolean isPackageInstalled(String packageName){
		// Null or empty names are not looked up and give false.
		boolean result = packageName==null||"".equals(packageName)?false:true;
		if(result){
			PackageManager pm = activity.getPackageManager();
			try{
				// GET_UNINSTALLED_PACKAGES also finds apps that were removed but kept their data.
				pm.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			} catch(PackageManager.NameNotFoundException e){
				result = false;
			}
		}
		return result;
	}

	public void startDownload(){
		// The version is passed where the task takes its url argument, and the task stores that
		// value as the saved version on success.
		DownloadTask downloadTask = new DownloadTask(activity, listener, fileSize, version, pluginType);		
		downloadTask.execute(new String[]{downloadUrl});
	}

	public void checkUpdate(int pluginType){
		UpdateThread updateThread = new UpdateThread(this, pluginType);
		updateThread.start();
	}

	public int getPluginType() {
		return pluginType;
	}

}
