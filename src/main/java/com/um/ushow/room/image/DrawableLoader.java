/*
 * Turns image URLs into Drawables and keeps the raw bytes on external storage in a file named
 * after the URL's hash code. Decoded results are held in soft-reference maps. loadDrawable is the
 * blocking path: it decodes the cached file if there is one, or downloads into that file and
 * recurses to decode it. When storage is not mounted or the file cannot be opened, it decodes
 * straight from the network. loadAsync runs that path on a new thread through loadAndNotify, which
 * checks the per-instance memoryCache first and posts the result to the callback through
 * mainHandler.
 */
package com.um.ushow.room.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;

import com.um.ushow.AppConfig;
import com.um.ushow.UShowApp;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class DrawableLoader {

	/**
	 * Maps a URL to a SoftReference of its Drawable; loader threads share it, so every get and put
	 * here is synchronized on the map itself.
	 */
	private HashMap memoryCache = new HashMap();
	Object lock = new Object();
	/**
	 * While ready is false, new loadAsync threads block on lock, and callbacks already posted by
	 * loadAndNotify skip onImageLoaded.
	 */
	boolean ready = true;
	boolean enabled = true;	

	/**
	 * Static map read and filled only by getCachedDrawable, separate from the per-instance
	 * memoryCache.
	 */
	private static Map softCache = new HashMap();

	public static Drawable loadDrawable(final String imageUrl) {
		try {
			try {
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					// The path is photoDir, a separator, getCacheDirName's result, then the URL's
					// hashCode in decimal; a URL whose hash is -12345 maps to a name ending in
					// "-12345", and URLs with equal hashes share one file.
					File file = new File(AppConfig.photoDir + File.separator + getCacheDirName(UShowApp.getInstance().getApplicationContext())	+ (imageUrl.hashCode()));
					if(file.exists()) {
						FileInputStream fis;
						fis = new FileInputStream(file);
						Drawable loadedImage;
						try {
							loadedImage = Drawable.createFromStream(fis, "src");
						} finally {
							fis.close();
						}
						// A file that does not decode is deleted so the next call downloads it
						// again, but this call still returns null.
						if(loadedImage == null) {
							// ignore empty file
							file.delete();
						}
						return loadedImage;
					} else {
						URL url = new URL(imageUrl);
						InputStream in = (InputStream) url.getContent();
						DataInputStream myInput = new DataInputStream(in);
						FileOutputStream outStream = new FileOutputStream(file);
						int len = 0;
						byte[] b = new byte[1024];
						while((len = myInput.read(b)) != -1) {
							outStream.write(b, 0, len);
						}
						myInput.close();
						outStream.close();
						// The recursive call finds the file it just wrote and takes the exists
						// branch to decode it.
						return loadDrawable(imageUrl);
					}
				} else {
					return downloadDrawable(imageUrl);
				}
			} catch (FileNotFoundException e) {
				return downloadDrawable(imageUrl);
			}
		} catch (Exception e) {
			// Any other failure, including one thrown by downloadDrawable in the handler above, is
			// printed and gives null, the same result as a failed decode.
			e.printStackTrace();
		}
		return null;
	}

	public static String getCacheDirName(Context context) {
		return "";
	}

	private void loadAndNotify(final String url, final Integer position, final ImageCallback callback) {
		SoftReference reference;
		synchronized (memoryCache) {
			reference = (SoftReference)memoryCache.get(url);
		}
		if(reference != null) {
			final Drawable cached = (Drawable)reference.get();
			if(cached != null) {
				mainHandler.post(new Runnable() {	
					@Override
					public void run() {
						if(ready) callback.onImageLoaded(position, url, cached);					
					}
				});
				return;
			}
		}
		try {
			Drawable drawable = DrawableLoader.loadDrawable(url);			
			if (drawable != null) {
				synchronized (memoryCache) {
					memoryCache.put(url, new SoftReference(drawable));
				}
			}
			// A null result from loadDrawable still goes to onImageLoaded, not onLoadFailed, and
			// is not put in memoryCache.
			final Drawable finalImage = (Drawable) drawable;

			// Notify on UI thread
			mainHandler.post(new Runnable() {	
				@Override
				public void run() {
					if(ready) callback.onImageLoaded(position, url, finalImage);					
				}
			});		
		} catch (Exception e) {
			mainHandler.post(new Runnable() {	
				@Override
				public void run() {
					callback.onLoadFailed(position, url);					
				}
			});	
			e.printStackTrace();
		}
	}

	/**
	 * Looks only in softCache and then on disk, never downloading; it returns null when the image
	 * is absent, storage is unmounted or any exception occurs.
	 */
	public static Drawable getCachedDrawable(String url){

		if ( softCache.containsKey(url)) {
			SoftReference reference = (SoftReference)softCache.get(url);
			if ( reference.get() != null )
				return (Drawable) reference.get();
		} 
		try {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File file = new File(AppConfig.photoDir + File.separator + getCacheDirName(UShowApp.getInstance().getApplicationContext())	+ (url.hashCode()));
				if(file.exists()) {
					FileInputStream fis;
					fis = new FileInputStream(file);
					Drawable loadedImage;
					try {
						loadedImage = Drawable.createFromStream(fis, "src");
					} finally {
						fis.close();
					}
					if(loadedImage == null) {
						// ignore empty file
						file.delete();
					} else {
						// Save it to memory cache
						softCache.put(url, new SoftReference( (Drawable) loadedImage));					
					}
					return (Drawable) loadedImage;
				} else 
					return null;
			} else 
				return null;
		}
		catch(Exception e) {

		}
		return null;
	}

	public static String getCachedFilePath(String url)
	{
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
				&& url!=null) {
			String fname = AppConfig.photoDir + File.separator + getCacheDirName(UShowApp.getInstance().getApplicationContext())	+ (url.hashCode());
			File f = new File(fname);
			
			// Returns the path only when storage is mounted, url is non-null and the cached file
			// already exists.
			return f.exists()? fname : null;
		}
		return null;
	}
	
	/**
	 * Decodes directly from the connection stream without writing a cache file; IOException
	 * reaches the caller.
	 */
	private static Drawable downloadDrawable(String url) throws IOException {
		URL m = new URL(url);
		InputStream i = (InputStream) m.getContent();
		Drawable image = Drawable.createFromStream(i, "src");
		return image;
	}

	// Global handler to make calls to activity on UI thread
	final Handler mainHandler = new Handler();

	/**
	 * Kicks off separate thread to fetch image for given URL and notify
	 * the callback when done
	 */
	public void loadAsync(final Integer position, final String url, final ImageCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A thread that starts while ready is false waits on lock until another thread
				// notifies it, then checks ready again below.
				if (!ready) {
					synchronized (lock) {
						try {
							lock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				// When enabled, every position loads; otherwise only positions within
				// minLevel..maxLevel inclusive load, so with 3..7 position 5 loads and 8 is
				// dropped with no callback at all.
				if (ready && enabled) {
					loadAndNotify(url, position, callback);
				} else if(ready && position <= maxLevel && position >= minLevel) {
					loadAndNotify(url, position, callback);
				}
			}
		}).start();
	}

	/**
	 * Both bounds start at 0, so while disabled only position 0 passes until they are changed.
	 */
	int minLevel = 0, maxLevel = 0;
}
