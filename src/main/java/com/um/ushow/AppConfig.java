/*
 * Holds process-wide static configuration: logging and test switches, version values, server
 * endpoints, login parameters and the storage directory layout. The paths first get defaults under
 * a YouShow folder on external storage. The static block then rebuilds them under a per-package
 * subfolder and creates each directory when the class loads.
 */
package com.um.ushow;

import com.um.ushow.util.AppUtils;
import com.um.ushow.util.StorageUtils2;

import java.io.File;
import java.io.IOException;

public class AppConfig {

	public static final boolean logEnabled = true;
	public static final boolean testMode = false;

	public static String versionName = "02.04.00.146";
	public static String buildCode = "0x0500009C";
	public static int versionNumber = 0x0500009C;

	/**
	 * Field initializers run before the static block, which replaces every path below with a
	 * package-specific one.
	 */
	public static String rootDir = StorageUtils2.getExternalRootPath()
			+ "/YouShow";
	public static String cacheDir = rootDir + "/cache";
	public static String tempDir = cacheDir + "/temp";
	public static String thumbnailDir = cacheDir + "/thumbnail";
	public static String photoDir = cacheDir + "/photo";
	public static String saveDir = rootDir + "/save";
	public static String liveHallDataDir = rootDir + "/livehall_data";
	public static String configDir = rootDir + "/config";
	public static String dataRoot = rootDir;
	public static String updateApkPath = rootDir + "/update.apk";

	public static boolean useSecure = true;

	public static String csAddress = "cs.app.example";
	public static int csPort = 9376;
	public static String usAddress = "nvc.app.example";
	public static int usPort = 80;

	public static String loginParam;
	public static int loginParamIndex;
	public static String loginParamExtra;



	static {
		try {
			rootDir = StorageUtils2.getExternalRootPath() + "/YouShow/"
					+ AppUtils.getPackageName();
			cacheDir = rootDir + "/cache";
			tempDir = cacheDir + "/temp";
			thumbnailDir = cacheDir + "/thumbnail";
			photoDir = cacheDir + "/photo";
			liveHallDataDir = rootDir + "/livehall_data";
			saveDir = rootDir + "/save";
			liveHallDataDir = rootDir + "/livehall_data";
			configDir = rootDir + "/config";
			dataRoot = rootDir;
			updateApkPath = rootDir + "/update.apk";

			// mkdirs reports failure only through its boolean result, which is ignored here;
			// directories that already exist are left as they are.
			new File(rootDir).mkdirs();
			new File(cacheDir).mkdirs();
			new File(tempDir).mkdirs();
			new File(thumbnailDir).mkdirs();
			new File(photoDir).mkdirs();
			new File(configDir).mkdirs();
			new File(saveDir).mkdirs();
			new File(liveHallDataDir).mkdirs();

			// A .nomedia marker hides a folder and its subfolders from the Android media scanner,
			// so removing it at the root and creating it in cache keeps temp, thumbnail and photo
			// files hidden while save stays visible.
			String nomediaFileName = (rootDir + File.separator + ".nomedia");
			(new File(nomediaFileName)).delete();
			nomediaFileName = (cacheDir + File.separator + ".nomedia");
			(new File(nomediaFileName)).createNewFile();


		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
