/*
 * Loads images into ImageViews, or for callbacks, by checking a memory cache, then a disk file,
 * then the network. Both caches are keyed by the decimal hashCode of the url. The memory cache is
 * static, so every instance shares the one built by the first instance that enables it. Each
 * ImageView carries its BitmapLoadTask under the imageworker_tag tag and the requested url under
 * the app_name tag, and a new request reads these tags to find and cancel stale work. Memory hits
 * go straight to the view and the ImageCallback listener; misses become a BitmapLoadTask on
 * AsyncTask.IMAGE_EXECUTOR.
 */
package com.um.ushow.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.library.youshow.R;
import com.um.ushow.AppConfig;
import com.um.ushow.UShowApp;

import java.io.File;

/**
 * 负责对图片的加载，本类可实现异步加载图片，并将加载后的图片缓存到内存和SDcard中，实现自己的图片缓存
 *
 */
public class ImageWorker {

	private static ImageWorker instance = null;

	static LruCache memoryCache;//此类封装了一个LinkedHashMap实现的内存图片cache
	private boolean fadeEnabled = false;//图片加载进度动画效果变量
	private String cacheDir;//图片缓存路径
	ImageCallback listener;//图片加载完成后，图片抓网络图片回调通知接口，我们可实现此接口在获取到网络图片后进行UI更新操作
	boolean memoryCacheEnabled; //是否启用“内存缓存”变量
	boolean exitTasksEarly = false; //是否在退出的时候是否取消掉加载任务标志
	private boolean noSampling;
	protected Resources resources;

	protected boolean pauseWork = false; //用于暂停线程的播放标志
	final Object lock = new Object(); //线程锁

	/**
	 *
	 * @param imageCacheDir  图片的缓存路径
	 * @param memoryCacheEnabled 是否启用“内存缓存”变量
	 */
	public ImageWorker(Context context,String imageCacheDir,boolean memoryCacheEnabled) {
		this.cacheDir = imageCacheDir;
		this.memoryCacheEnabled = memoryCacheEnabled;
		if(TextUtils.isEmpty(cacheDir)){
			// A null or empty directory falls back to AppConfig.photoDir, which is created here if
			// it is missing.
			this.cacheDir = AppConfig.photoDir;
		}
		File file = new File(cacheDir);
		if(!file.exists()){
			file.mkdirs();
		}
		this.resources = context.getResources();
		if(memoryCache == null && memoryCacheEnabled){
			int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
			// The cache gets a quarter of the app's memory class, in bytes: a memory class of 64
			// gives 1024*1024*64/4 = 16,777,216.
			int cacheSize = 1024 * 1024 * memoryClass / 4;
			EventLogger.logEvent("ImageWorker","mImageCache cacheSize = " + cacheSize);
			memoryCache = new ImageCache(this,cacheSize);
		}
	}

	public static synchronized ImageWorker getInstance() {
		if (instance == null) {
			instance = new ImageWorker(UShowApp.getInstance().getApplicationContext(), null,true);
		}
		return instance;
	}

	/**
	 * 取消后台正在执行的加载任务
	 */
	public static void cancelWork(ImageView imageView) {
		final BitmapLoadTask bitmapWorkerTask = findBitmapWorkerTask(imageView);
		// Clearing both tags makes a later request for any url start fresh, and clearing viewRef
		// stops the cancelled task from holding the view.
		imageView.setTag(R.string.imageworker_tag, null);
		imageView.setTag(R.string.app_name, null);
		if (bitmapWorkerTask != null) {
			bitmapWorkerTask.cancel(true);
			bitmapWorkerTask.viewRef.clear();
		}
	}

	void setImageWithFade(ImageView imageView, Drawable drawable) {
		if (fadeEnabled) {
			final TransitionDrawable td =
					new TransitionDrawable(new Drawable[]{
							new ColorDrawable(android.R.color.transparent),
							drawable
					});
			imageView.setImageDrawable(td);
			// Cross-fades from a ColorDrawable layer into the image over 200 ms.
			td.startTransition(200);
		} else {
			imageView.setImageDrawable(drawable);
		}
	}


	//强制加载（从网络获取数据）
	final void forceLoad(String url,Drawable defaultDrawable,ImageView imageView,int dstWidth,int dstHeight,
						 Object data) {
		// imageView is null for callback-only loads; in that case no tag is set and only data
		// travels with the task.
		if (cancelPotentialWork(url, imageView)) {
			final BitmapLoadTask bitmapWorkerTask = new BitmapLoadTask(this,imageView,dstWidth, dstHeight,data);
			if (imageView != null) {
				imageView.setTag(R.string.imageworker_tag, bitmapWorkerTask);
			}
			bitmapWorkerTask.executeOnExecutor(AsyncTask.IMAGE_EXECUTOR, url);
		}
	}

	public static boolean cancelPotentialWork(Object data,ImageView imageView) {
		final BitmapLoadTask bitmapWorkerTask = findBitmapWorkerTask(imageView);

		if (bitmapWorkerTask != null) {
			final String bitmapData = bitmapWorkerTask.url;
			// A task for a different or unknown url is cancelled and the view's tags are cleared.
			// A task already loading the same url is left running, and false tells the caller not
			// to start another.
			if ((bitmapData == null) || (!bitmapData.equals(data))) {
				bitmapWorkerTask.cancel(true);
				imageView.setTag(R.string.imageworker_tag, null);
				imageView.setTag(R.string.app_name, null);
			} else {
				// The same work is already in progress.
				return false;
			}
		}
		// No task associated with the ImageView, or an existing task was
		// cancelled
		return true;
	}

	static BitmapLoadTask findBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
			final Object task = imageView.getTag(R.string.imageworker_tag);
			if (task instanceof BitmapLoadTask) {
				return (BitmapLoadTask) task;
			}
		}
		return null;
	}

	// 获得url的Hash值
	String hashKeyForUrl(String url) {
		if(url == null){
			// A null url maps to the empty key. Urls with equal hashCode share one key and one
			// file, and a key can be negative, such as "-42".
			return "";
		}
		String key = null;
		key = "" + url.hashCode();
		return key;
	}

	/**
	 * 从缓存中根据url获取图片
	 */

	public BitmapDrawable getBitmapDrawable(String url,int dstWidth,int dstHeight){
		Bitmap bitmap = null;
		BitmapDrawable bitmapDrawable = null;
		if(memoryCache != null && memoryCacheEnabled){
			bitmapDrawable =  (BitmapDrawable) memoryCache.get(hashKeyForUrl(url));
		}
		// This only reads what is already cached and never downloads, so a miss in both caches
		// returns null.
		if(bitmapDrawable == null){
			String fileName = this.cacheDir + File.separator + hashKeyForUrl(url);
			try {
				if (StorageUtils2.isExternalStorageMounted()) {
					// A zero width or height, or noSampling, means decoding at full size instead
					// of sampling down to the target.
					if(noSampling || dstWidth == 0 || dstHeight == 0){
						bitmap = BitmapUtils.decodeLocalBitmap(fileName);
					}else {
						bitmap = BitmapUtils.decodeSampledBitmap(fileName, dstWidth, dstHeight);
					}
				}
				if (bitmap != null) {
					bitmapDrawable = new BitmapDrawable(resources, bitmap);
					if(memoryCache != null && memoryCacheEnabled) {
						// A disk hit is promoted into the memory cache for later calls.
						memoryCache.put(hashKeyForUrl(url),bitmapDrawable);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmapDrawable;
	}
	/**
	 * 获取url在缓存路径中的全路径，文件不存在时返回null
	 */
	public String getCachedFilePath(String url){
		String filePath = cacheDir + File.separator + hashKeyForUrl(url);
		File file = new File(filePath);
		if(file == null || !file.exists()){
			return null;
		}
		return filePath;
	}

	/**
	 *图片加载监听器设置
	 */
	public void setListener(ImageCallback listener){
		this.listener = listener;
	}

	public void loadImageResource(String url,int resourceId,ImageView imageView){
		Drawable drawable = resources.getDrawable(resourceId);
		loadImage(url, drawable, imageView);
	}

	public void cacheBitmapToDisk(String url,BitmapDrawable bitmapDrawable) {
		if (bitmapDrawable != null
				&& bitmapDrawable.getBitmap() != null) {
			String filename = cacheDir + File.separator + hashKeyForUrl(url);
			// The bitmap is saved as PNG under the same hashed name that getBitmapDrawable and
			// decodeBitmap read.
			BitmapUtils.saveBitmap(bitmapDrawable.getBitmap(),
					filename, Bitmap.CompressFormat.PNG);
		}
	}

	/**
	 * 异步加载图片，加载的图片会缓存供下次使用
	 */
	public void loadImage(String url, Drawable defaultDrawable, ImageView imageView) {
		if(imageView != null) {
			// Before layout the view reports 0 by 0, which sends loadImageWithSize down the
			// pre-draw path.
			loadImageWithSize(url, defaultDrawable, imageView, imageView.getWidth(), imageView.getHeight());
		}
	}

	/**
	 * 按指定宽高异步加载图片，加载的图片会缓存供下次使用
	 */
	public void loadImageWithSize(String url, Drawable defaultDrawable, ImageView imageView, int w, int h) {
		EventLogger.logEvent("ImageWorker","loadImage url = " + url);
		if(TextUtils.isEmpty(url)) {
			if(imageView != null && defaultDrawable != null) {
				imageView.setImageDrawable(defaultDrawable);
			}
		} else {
			// String.valueOf turns a missing tag into the text "null", so the tag only equals url
			// after an earlier call stored it.
			String tag = String.valueOf(imageView.getTag(R.string.app_name));
			if(!TextUtils.isEmpty(tag) && tag.equals(url)){
				BitmapLoadTask task = findBitmapWorkerTask(imageView);
				// The same url with a live task means a load is already in flight, so only the
				// placeholder is shown. A cancelled task falls through and a new load starts.
				if (task != null && !task.isCancelled()) {
					imageView.setImageDrawable(defaultDrawable);
					return;
				}
			}else{
				// For a different url, whatever task and tags the view holds are dropped before
				// loading.
				cancelWork(imageView);
			}
			BitmapDrawable bitmapDrawable = null;
			//从缓存中获取正在使用的
			if(memoryCache != null && memoryCacheEnabled) {
				bitmapDrawable = (BitmapDrawable) memoryCache.get(hashKeyForUrl(url));
			}
			if (bitmapDrawable != null) {
				imageView.setImageDrawable(bitmapDrawable);
				//通知外部图片加载完成,可以进行UI更新
				if (listener != null) {
					try {
						// Exceptions from the callback are swallowed, so they do not reach the
						// caller and the image stays set.
						listener.onBitmapLoaded(bitmapDrawable, imageView);
					} catch (Exception e) {
					}
				}
				return;
			}
			imageView.setImageDrawable(defaultDrawable);
			// The url is stored before work starts, so a repeat call for the same url is
			// recognised by the tag check above.
			imageView.setTag(R.string.app_name, url);
			if(w > 0 && h > 0){
				forceLoad(url, defaultDrawable, imageView,w,h,null);
			} else {
			//设置imageView监听器获得到控件的宽高
				ViewTreeObserver observer = imageView.getViewTreeObserver();
				PreDrawListener listener = new PreDrawListener(this, imageView, url, defaultDrawable);
				// With no usable size yet, the load is deferred to a PreDrawListener registered on
				// the view's tree observer.
				observer.addOnPreDrawListener(listener);
			}
		}
	}
	/**
	 * 后台加载图片，完成后通过回调通知
	 */
	public void loadImageAsync(String url,Object data){
		loadImageAsyncSized(url, data, 0, 0);
	}
	/**
	 * 按指定宽高后台加载图片，完成后通过回调通知
	 */
	public void loadImageAsyncSized(String url,Object data,int w,int h){
		if(!TextUtils.isEmpty(url)){
			if(memoryCache != null && memoryCacheEnabled){
				BitmapDrawable bitmapDrawable = (BitmapDrawable) memoryCache.get(hashKeyForUrl(url));
				// A memory hit returns early only when a listener exists; with no listener the
				// code falls through to forceLoad.
				if (bitmapDrawable != null){
					if(listener != null){
						try{
							listener.onBitmapLoaded(bitmapDrawable,data);
						}catch(Exception e){}
						return;
					}
				}
			}
		    // With no view, cancelPotentialWork finds no task and returns true, so each call
		    // starts a new task. A size of 0 by 0 means a full-size decode.
		    forceLoad(url,null, null, w, h, data);
		}
	}

	public void setFadeEnabled(boolean enabled){
		fadeEnabled = enabled;
	}

	protected Bitmap decodeBitmap(String url,int dstWidth,int dstHeight){
		Bitmap bitmap = null;
		String fileName = this.cacheDir+ File.separator + hashKeyForUrl(url);
		if (noSampling || dstWidth == 0 || dstHeight == 0) {
			bitmap = BitmapUtils.decodeLocalBitmap(fileName);
		} else {
			bitmap = BitmapUtils.decodeSampledBitmap(fileName,
					dstWidth, dstHeight);
		}
		if (bitmap == null) {
			try {
				if (StorageUtils2.isExternalStorageMounted()) {
					// A result of 404 substitutes the img_default bitmap and 0 yields null. Any
					// other result decodes the file just written, using the same sampling rule.
					int result = AppUtils.downloadFile(url, fileName);
					if (result == 404) { //404图片处理
						bitmap = BitmapUtils.drawableToBitmap(resources.getDrawable(
								R.drawable.img_default));
					} else if (result == 0) {
						bitmap = null;
					} else {
						if (noSampling || dstWidth == 0 || dstHeight == 0) {
							bitmap = BitmapUtils.decodeLocalBitmap(fileName);
						} else {
							bitmap = BitmapUtils.decodeSampledBitmap(fileName,
									dstWidth, dstHeight);
						}
					}
				} else { //SDCARD 无用
					// Without external storage the image is fetched straight into memory and
					// nothing is stored on disk. A failed fetch also falls back to img_default.
					if (dstWidth != 0 && dstHeight != 0) {
						bitmap = BitmapUtils.downloadSampledBitmap(url, dstWidth,
								dstHeight);
					} else {
						bitmap = BitmapUtils.downloadBitmap(url);
					}

					if (bitmap == null) {
						bitmap = BitmapUtils.drawableToBitmap(resources.getDrawable(
								R.drawable.img_default));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	public BitmapDrawable getBitmapDrawableDefault(String url) {
		return getBitmapDrawable(url, 0,0);
	}

	/**
	 * 设置退出时取消加载任务的标志，并恢复被暂停的加载
	 *
	 * @param exitTasksEarly
	 */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		this.exitTasksEarly = exitTasksEarly;
		// Clearing the pause here wakes any thread waiting on lock, so paused work can see the
		// exit flag.
		setPauseWork(false);
	}

	/**
	 * 清空内存中的缓存图片
	 */
	public void clearCache() {
		if (memoryCache != null) {
			memoryCache.evictAll();
		}
		System.gc();
	}


	public void setPauseWork(boolean pauseWork) {
		synchronized (lock) {
			this.pauseWork = pauseWork;
			if (!this.pauseWork) {
				// notifyAll is sent only when unpausing; setting the pause just changes the flag
				// for waiters to check.
				lock.notifyAll();
			}
		}
	}

	public static void release(){
		if(instance != null){
			instance.clearCache();
			// Dropping both the instance and the static cache means the next getInstance builds a
			// fresh ImageWorker, whose constructor creates a new cache because memoryCache is null
			// again.
			instance = null;
		}
		if(memoryCache != null){
			memoryCache = null;
		}
	}
}
