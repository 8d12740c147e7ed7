/*
 * Finds or downloads gift resources in a cache under AppConfig.photoDir, each keyed by the hash
 * code of its URL. checkResource starts a ResourceCheckRunnable thread that picks ensureGif,
 * downloadEffect or ensureImage by mode. The answer is posted through handler to a
 * ResourceCallback. Effects arrive as an archive that is downloaded and unpacked, and
 * getEffectFile then looks for a .sam file in the hash directory.
 */
package com.um.ushow.room.gift.effect;

import android.os.Handler;
import android.text.TextUtils;

import com.um.ushow.AppConfig;
import com.um.ushow.data.GiftInfo;
import com.um.ushow.data.RtfMsg;
import com.um.ushow.util.AppUtils;
import com.um.ushow.util.StorageUtils2;

import java.io.File;

public class GiftEffectCache {
	
	
	final Handler handler;
	
	public GiftEffectCache()
	{
	   // A Handler built without a looper belongs to the constructing thread. That thread
	   // therefore needs a looper, and it receives every callback.
	   handler = new Handler();
	}

	
	public static String resolvePath(String url, int id) {
		String path = cacheDirFor(url);
		File dir = new File(path);
		// When the bare hash path is missing, the id is appended with no separator: hash 12345 and
		// id 7 give photoDir/123457. An existing entry at the bare path is returned unchanged.
		if (!dir.exists()) {
			path += id;
		}
		return path;
	}
	
	boolean downloadEffect(GiftInfo giftInfo) {    
        String dir = cacheDirFor(giftInfo.getmEffectUrl());
        dir = dir + File.separator;
        // The archive is stored as photoDir/h/h, where h is the URL's hash code and may carry a
        // minus sign.
        String path = dir + giftInfo.getmEffectUrl().hashCode();
        File dirFile = new File(path);
        boolean ready = false;
        // An archive already on disk is unpacked again without downloading. A fresh download is
        // tried only if that file is absent or unpacking it fails.
        if (dirFile != null && dirFile.exists()) {
                try {
                        AppUtils.unzip(dirFile);
                        ready = true;
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }
        
        if (!ready && StorageUtils2.isExternalStorageMounted()) {
                int result = AppUtils.downloadFile(giftInfo.getmEffectUrl(), path);
                // A result of 1 is the only one treated as a completed download.
                if (result == 1) {
                        try {
                                AppUtils.unzip(new File(path));
                                ready = true;
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                }
        }
        return ready;
	}
	
	public static boolean isCached(String url) {
	    	String cacheFile = getCacheDir(url);
	    	File f = new File(cacheFile);
	    	return f.exists();
	}
	
	public static String getCacheDir(String url) {
		return cacheDirFor(url);
	}
	
	boolean ensureImage(GiftInfo giftInfo) {
		boolean ready = true;
		// An already cached image counts as ready. Otherwise the result depends on the storage
		// being mounted and the download returning 1.
		if (!isImageCached(giftInfo.getmImageUrl(), giftInfo.getmId())) {
			String path = resolvePath(giftInfo.getmImageUrl(), giftInfo.getmId());
			if (StorageUtils2.isExternalStorageMounted()) {
				int result = AppUtils.downloadFile(giftInfo.getmImageUrl(), path);
				if (result == 1) {
					ready = true;
				} else {
					ready = false;
				}
			} else {
				ready = false;
			}
		}
		
		return ready;
	}
	
	public static boolean isImageCached(String url, int id) {
		String cacheFile = resolvePath(url, id);
		File f = new File(cacheFile);
		return f.exists();
	}

	boolean ensureGif(GiftInfo giftInfo) {
		boolean ready = true;
		if (!isCached(giftInfo.getmGifUrl())) { // 如果缓存不存在，则下载gif文件
			// GIFs are stored directly at the bare hash path, which is the same path isCached
			// checks.
			String dst = getCacheDir(giftInfo.getmGifUrl());
			if (StorageUtils2.isExternalStorageMounted()) {
				int result = AppUtils.downloadFile(giftInfo.getmGifUrl(), dst);
				if (result == 1) {
					ready = true;
				} else {
					ready = false;
				}
			} else {
				ready = false;
			}
		}
		
		return ready;
	}
	
	private static String cacheDirFor(String url) {
		String path = AppConfig.photoDir + File.separator + url.hashCode();
		return path;
	}
	

	private String findSamFile(String path) {
		String samPath = null;
		File f = new File(path);
		if (f != null) {
			// File.list returns null when the path is not a readable directory, and it lists names
			// in no fixed order. With several .sam files, whichever is listed first is taken.
			String[] files = f.list(new SamFileFilter(this));

			if (files != null && files.length > 0) { 
				samPath = path + File.separator + files[0];
			}
		}
		return samPath;
	}
	
	/**
	 * 
	 * @param giftInfo 礼物信息
	 * @param message 随回调返回的消息
	 * @param callback 检查完资源的回调函数
	 * @param mode 资源类型：1为gif，4为特效，其他为图片
	 */
	public void checkResource(final GiftInfo giftInfo, final RtfMsg message, final ResourceCallback callback, final int mode) {
		// Each call starts its own thread, so several checks can run at once and their callbacks
		// may arrive in any order.
		new Thread(new ResourceCheckRunnable(this, mode, giftInfo, callback, message)).start();
	}

	public String getEffectFile(String effectUrl) {
		String path = cacheDirFor(effectUrl);
		String samFilePath = findSamFile(path + File.separator);
		return samFilePath;
	}
	
	public boolean isEffectReady(String effectUrl) {
		String samFilePath = getEffectFile(effectUrl);
		// A null or empty path means no .sam file was found, so the effect is reported as not
		// ready.
		if (!TextUtils.isEmpty(samFilePath)) {
			File f = new File(samFilePath);
			return f.exists();
		} else {
			return false;
		}
	}



	
	
}
