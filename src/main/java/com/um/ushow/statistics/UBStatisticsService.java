/*
 * Runs one upload of stored statistics per start and stops itself when done. onStart reads every
 * pending record, empties the store, TLV-encodes the batch and hands it to a StatisticsUploadTask
 * thread. onReportFinished, called from that thread, clears the reporting flag, puts the records
 * back on failure and calls stopSelf. The database is closed in onDestroy.
 */
package com.um.ushow.statistics;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.um.ushow.database.DatabaseHelper;
import com.um.ushow.statistics.tlv.TlvCodec;
import com.um.ushow.util.EventLogger;

import java.util.List;

public class UBStatisticsService extends Service {

	String TAG = "UBStatistics";
	/**
	 * Set while an upload thread runs, so a second start during that time only logs "reporting".
	 */
	boolean reporting = false;
	/**
	 * Holds the batch being uploaded so that a failed upload can return it to the store.
	 */
	List pendingRecords = null;

	private void startReport(byte[] buffer) {
		// A null buffer, such as one from an encoding exception, starts no upload.
		if (null == buffer || buffer.length == 0) {
			return;
		}
		reporting = true;
		StatisticsUploadTask task = new StatisticsUploadTask(this, buffer);
		new Thread(task).start();
	}

	private byte[] encodeRecords(List records) {
		byte[] buffer = null;
		try {
			// Any encoding exception is swallowed and yields null.
			buffer = new TlvCodec(records).encode().array();
		} catch (Exception e) {
		}
		return buffer;
	}

	public void onReportFinished(int ret, String detail) {
		reporting = false;
		// On success nothing is reinserted, since onStart has already emptied the store.
		if (0 == ret) {
			EventLogger.logEventWithValue(TAG, "success", 113);
		} else {
			// Failed records are written back so that the next start sends them again.
			StatisticsLogger.cacheRecords(pendingRecords);
			pendingRecords = null;
			EventLogger.logEventWithValue(TAG, detail, 112);
		}
		stopSelf();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DatabaseHelper.closeDatabase();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		try {
			if (!reporting) {
				pendingRecords = StatisticsLogger.getPendingReports();
				if (null != pendingRecords && pendingRecords.size() > 0) {
					// The store is emptied before the upload begins; onReportFinished restores the
					// batch if the upload fails.
					StatisticsLogger.hasPendingReports();
					EventLogger.logEventWithValue(TAG, "start report", 113);
					startReport(encodeRecords(pendingRecords));
				} else {
					EventLogger.logEventWithValue(TAG, "nothing report", 113);
					stopSelf();
				}
			} else {
				EventLogger.logEventWithValue(TAG, "reporting", 113);
			}
		} catch (Exception e) {
			e.printStackTrace();
			stopSelf();
		}
	}
}
