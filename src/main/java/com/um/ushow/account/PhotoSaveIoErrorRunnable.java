package com.um.ushow.account;

import android.widget.Toast;

import com.library.youshow.R;
import com.um.ushow.util.UiUtils;

/**
 * Posted after an IOException while writing the photo; the user sees the same toast as for a
 * compression failure.
 */
class PhotoSaveIoErrorRunnable implements Runnable {
	
	final PhotoSaveTask task;
	
	PhotoSaveIoErrorRunnable(PhotoSaveTask task) {
		this.task = task;
	}
	
	@Override
    public void run() {
		task.activity.hideLoading();
		UiUtils.showToast(task.activity.getString(R.string.personinfo_update_failed), Toast.LENGTH_SHORT);
    }
}
