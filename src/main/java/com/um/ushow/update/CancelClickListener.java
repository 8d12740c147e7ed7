/*
 * Cancel-button handler for the download progress dialog. It flags and cancels the DownloadTask,
 * closes its dialog and reports -3 to the listener.
 */
package com.um.ushow.update;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener{
	final DownloadTask task;
	
	CancelClickListener(DownloadTask task){
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Set first so the download loop, which checks cancelled before every read, stops at its
		// next chunk.
		task.cancelled = true;
		task.cancel(true);
		if(task.progressDialog != null)
			task.progressDialog.dismiss();
		// With the task cancelled, AsyncTask runs onCancelled instead of onPostExecute, so this
		// call is how the listener learns of the cancel.
		task.notifyResult(-3);
	}
}
