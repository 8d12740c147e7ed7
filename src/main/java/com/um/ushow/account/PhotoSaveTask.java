package com.um.ushow.account;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class PhotoSaveTask implements Runnable {
	
	final PersonEditActivity activity;
	
	private final Bitmap bitmap;
	
	PhotoSaveTask(PersonEditActivity act, Bitmap bm) {
		this.activity = act;
		this.bitmap = bm;
	}
	
	@Override
    public void run() {
	    File file = new File(PersonEditActivity.takePhotoPath);
		try {
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			// compress returning false means the image was not written; the stream is still closed
			// and the failure runnable is posted.
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)) {
				fileOutputStream.flush();
				fileOutputStream.close();
				activity.handler.post(new PhotoSaveSuccessRunnable(this));
			} else {
				fileOutputStream.close();
				activity.handler.post(new PhotoSaveFailRunnable(this));
			}
		} catch (IOException ioe) {
			activity.handler.post(new PhotoSaveIoErrorRunnable(this));
		}
    }
}
