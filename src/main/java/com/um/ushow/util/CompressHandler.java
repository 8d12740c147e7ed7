/*
 * Finishes a background downsample on the creating thread's Looper: message 0 uploads the temp
 * file, any other reports -999, and a cancelled compressor does nothing.
 */
package com.um.ushow.util;

import android.os.Handler;
import android.os.Message;

class CompressHandler extends Handler {
	final ImageCompressor owner;
	
	CompressHandler(ImageCompressor owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (owner.cancelled) {
			return;
		}

		if (msg.what == 0) {
			owner.taskId = owner.uploader.uploadFileWithSync(owner.timestamp,
					owner.tempFile.getAbsolutePath(), 
					false,
					owner.callback, owner.fileType, owner.channel);
		} else {
			owner.callback.onError(-999, "", owner.fileType);
		}

	}
};
