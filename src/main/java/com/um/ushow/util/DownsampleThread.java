/*
 * Shrinks and rotates a large image on a background thread, writes it as a JPEG to the
 * compressor's temp file, then sends the compressor's handler 0 on success or 1 on any exception.
 */
package com.um.ushow.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

final class DownsampleThread extends Thread {
	final ImageCompressor owner;
	private File sourceFile;
	public DownsampleThread(ImageCompressor owner, File sourceFile) {
		super();
		this.owner = owner;
		this.sourceFile = sourceFile;
	}

	public void run() {
		super.run();

		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(sourceFile.getAbsolutePath(), options);
			int w = options.outWidth;
			int h = options.outHeight;

			options.inJustDecodeBounds = false;
			// The sample size comes from the smaller side: a 1000x1500 image gives (1000+640)/640
			// = 2.56, truncated to 2, so it decodes at about 500x750.
			if (w > 640 && h > 640) {
				if (w < h) {
					options.inSampleSize = (int) ((options.outWidth + 640) / 640f);
				} else {
					options.inSampleSize = (int) ((options.outHeight + 640) / 640f);
				}
			}

			Bitmap bitmap = BitmapFactory.decodeFile(sourceFile.getAbsolutePath(),
					options);
			int degree = BitmapUtils.readExifRotation(sourceFile.getAbsolutePath());
			if (degree != 0) {
				bitmap = BitmapUtils.rotateBitmap(degree, bitmap);
			}

			FileOutputStream fos = new FileOutputStream(owner.tempFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.flush();
	 		// Synced before the success message so the upload reads a complete file.
	 		fos.getFD().sync();
			fos.close();
			bitmap.recycle();

			owner.handler.sendEmptyMessage(0);

		} catch (Exception e) {
			owner.handler.sendEmptyMessage(1);
			return;
		}

	}
}
