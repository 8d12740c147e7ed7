/*
 * Prepares a local image for upload through ApiClient and keeps the upload task id so it can be
 * cancelled. Images over 640 on both sides are downsampled by a DownsampleThread into a fixed temp
 * file, after which CompressHandler starts the upload on its Looper thread. Smaller images are
 * rotated per EXIF if needed and uploaded at once. The package-visible fields are the state those
 * two helpers share.
 */
package com.um.ushow.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.um.ushow.AppConfig;
import com.um.ushow.net.ApiClient;
import com.um.ushow.net.RequestDispatcher;
import com.um.ushow.net.ResultListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * 图片压缩与上传队列
 *
 */
public class ImageCompressor {
	private Context context;
	int channel;
	ResultListener callback;
	ApiClient uploader;
	long timestamp;
	int fileType;
	int taskId;
	boolean cancelled;
	
	private File cacheDir;
	File tempFile;
	final Handler handler;

	public ImageCompressor(final Context context, final ResultListener callback, final ApiClient client, int channel) {
		super();
		this.context = context;
		this.channel = channel;
		this.callback = callback;
		this.uploader = client;
		cacheDir = new File(AppConfig.tempDir);
		tempFile = new File(cacheDir,"tmp9876543210.jpg");
		
		// Handler() binds to the constructing thread's Looper, so the compressor must be built on
		// a thread that has one.
		handler = new CompressHandler(this);
	}


	/**
	 * Returns the original path unless the EXIF rotation is non-zero and the image decodes; then
	 * it writes a rotated quality-100 JPEG under a time-based name in the cache directory and
	 * returns that path.
	 */
	private String compressImage(final String filename) {
		String returnPath = filename;

		int degree = BitmapUtils.readExifRotation(filename);
		if (degree != 0) {

			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = Boolean.FALSE;
				Bitmap bitmap = BitmapFactory.decodeFile(filename,options);
				if (bitmap != null) {
					Bitmap rotated = BitmapUtils.rotateBitmap(degree, bitmap);

					Date date = new Date(System.currentTimeMillis());
					File file = new File(cacheDir,"tmp_" + date.toString());
					FileOutputStream fos = new FileOutputStream(file);
					rotated.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					
			 		try {
						fos.flush();
						fos.getFD().sync();
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					rotated.recycle();
					returnPath = file.getAbsolutePath();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		return returnPath;
	}

	/*
	 * cancel the pending upload task
	 */
	public void cancel() {
	    // On the downsample path, taskId stays 0 until the handler uploads, so an early cancel
	    // acts only through this flag.
	    cancelled = true;
	    if (taskId != 0) {
	        RequestDispatcher.cancelTask(taskId, true);
	    }
	}
	/**
	 * A null or missing file returns with no callback. timestamp and fileType are stored only for
	 * the background path, because the handler reads them later.
	 */
	public void submit(final long timestamp, final File fileThumb, final long extra, final int fileType) {
		taskId = 0;
		cancelled = false;
		if (fileThumb == null || !fileThumb.exists()) {
			return;
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileThumb.getAbsolutePath(), options);
		if (options.outWidth > 640 && options.outHeight > 640) {
			this.timestamp = timestamp;
			this.fileType = fileType;
			
			new DownsampleThread(this, fileThumb).start();
		} else {
			taskId = uploader.uploadFileWithSync(timestamp,
					compressImage(fileThumb.getAbsolutePath()),
					false,
					callback, fileType, channel);
		}
		
	}

	public void submit(final long timestamp, final String filename, final long extra, final int fileType) {
		submit(timestamp, new File(filename), extra, fileType);
	}

	
}
