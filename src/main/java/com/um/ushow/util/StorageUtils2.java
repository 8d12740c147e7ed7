package com.um.ushow.util;

import android.os.Environment;
import android.os.StatFs;

/**
 * provides methods on SDCard and etc.
 */
public class StorageUtils2 {
	
	/**
	 * detect external storage
	 */
	public static boolean isExternalStorageMounted() {
		String state = Environment.getExternalStorageState();
		return state.equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * if SDCard is available, return the path of it;
	 * otherwise, return ""
	 */
	public static String getStoragePath() {
		if (!isExternalStorageMounted()) {
			return "";
		}
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
	
	/**
	 * return external storage path. may or may not be mounted
	 */
   public static String getExternalRootPath()
   {
       return Environment.getExternalStorageDirectory().getAbsolutePath();
   }
   
	@SuppressWarnings("deprecation")
	public static int getStorageSizeMb() {		
		String sd_Path = getStoragePath();
		if (!"".equals(sd_Path)) {
			StatFs stats = new StatFs(sd_Path);
			int blockSize = stats.getBlockSize();
			return (int) ((long)stats.getBlockCount() * blockSize / (1024*1024)); 
		} else
			return 0;		
	}

	
}
