package com.um.ushow.account;

import android.app.Activity;

class PhotoSaveSuccessRunnable implements Runnable {
	
	final PhotoSaveTask task;
	
	PhotoSaveSuccessRunnable(PhotoSaveTask task) {
		this.task = task;
	}
	
	@Override
    public void run() {
		// Passes request code 501 and RESULT_OK to onActivityResult with null data.
		task.activity.onActivityResult(501, Activity.RESULT_OK, null);
    }
}
