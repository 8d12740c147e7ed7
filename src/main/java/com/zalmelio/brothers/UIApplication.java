/*
 * Process-wide setup that runs before any activity. It builds a map of installed package names to
 * their icons and keeps it current through a package added/removed receiver. It also initialises
 * the shared ImageLoader that activities fetch with getInstance, then starts an update check
 * limited to Wi-Fi.
 */
package com.zalmelio.brothers;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.update.UmengUpdateAgent;

import java.util.HashMap;
import java.util.List;

public class UIApplication extends Application{
	/**
	 * Public cache filled by initPackage. It is cleared and refilled in place, so holders of this
	 * reference see each rebuild.
	 */
	public HashMap<String, Drawable> appMap = new HashMap<String, Drawable>();
	public static class Config {
		public static final boolean DEVELOPER_MODE = false;
	}
	@Override
	@SuppressLint("InlinedApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void onCreate() {
		super.onCreate();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.setPriority(Integer.MAX_VALUE);
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry a package: URI, so without this scheme the filter would match
		// none of them.
		intentFilter.addDataScheme("package");
		getApplicationContext().registerReceiver(new MyReceiver(), intentFilter);
 		initPackage(getApplicationContext());
		initImageLoader(getApplicationContext());
		
		 chackUpdate();
	}
	/**
	 * Any install or removal rebuilds the whole icon map rather than changing one entry.
	 */
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			initPackage(context);
		}
	}
	private void chackUpdate() {
		//设置仅仅WIFI下更新
		UmengUpdateAgent.setUpdateOnlyWifi(true);
		UmengUpdateAgent.update(this);
	}
	public HashMap<String, Drawable> initPackage(Context context) {
		// Clearing first drops entries for removed packages; the same map object is returned.
		appMap.clear();
		PackageManager pm = context.getPackageManager();
		List<ApplicationInfo> appInfos = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		for (ApplicationInfo info : appInfos) {
			Drawable ico = info.loadIcon(pm);
			appMap.put(info.packageName, ico);
		}
		return appMap;
		
	}
	public static void initImageLoader(Context context) {
	
	        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
			.threadPriority(Thread.NORM_PRIORITY - 2)
			.denyCacheImageMultipleSizesInMemory()
			.diskCacheFileNameGenerator(new Md5FileNameGenerator())
			.tasksProcessingOrder(QueueProcessingType.LIFO)
			.writeDebugLogs()
			.build();
        ImageLoader.getInstance().init(config);
    }
}
