/*
 * Process-wide singleton that reports charge records to the server until the server confirms them.
 * Records are kept in PayReportStore.reports. addRecord appends one and tries an upload, which
 * sends every stored record in a single recallOrders call tagged 666. An upload starts only when
 * no pay screen is resumed and no upload is outstanding; the uploading flag marks an outstanding
 * upload, and either callback clears it. On success, orders reported with status 1 are dropped
 * from the store and the store is saved.
 */
package com.um.ushow.pay;

import android.content.Context;

import com.um.ushow.UShowApp;
import com.um.ushow.data.OrderStatusItem;
import com.um.ushow.data.PayReportItem;
import com.um.ushow.data.PayReportStore;
import com.um.ushow.httppacket.Response;
import com.um.ushow.net.ResultListener;

public class ChargeRecordUploader implements ResultListener{

	private static ChargeRecordUploader instance = null;
	
	private Context context;

	public boolean uploading = false;
	
	private ChargeRecordUploader(Context context) {
		this.context = context;
	}
	
	/**
	 * The first call creates the instance with its context and loads stored reports. Later calls
	 * return that instance and ignore their context.
	 */
	public static ChargeRecordUploader getInstance(Context context) {
		if (null == instance) {
			instance = new ChargeRecordUploader(context);
			PayReportStore.loadReports(context);
		}
		return instance;
	}
	
	private void uploadPending() {
		if (!uploading) {
			// While BasePayActivity.resumed is set, nothing is sent and the records stay stored
			// for a later addRecord.
			if (!BasePayActivity.resumed) {
				// An empty or missing list is reloaded from storage first, so records saved
				// earlier are sent too.
				if (null == PayReportStore.reports || PayReportStore.reports.size() <= 0) {
					PayReportStore.loadReports(context);
				}
				if (null != PayReportStore.reports && PayReportStore.reports.size() > 0) {
					uploading = true;
					PayReportItem[] reports = new PayReportItem[PayReportStore.reports.size()];
					PayReportStore.reports.toArray(reports);
					UShowApp.getInstance().getNetworkManager().recallOrders(this, 666, reports);
				}
			}
		}
	}
	
	@Override
	public void onError(int errorid, String errorMsg, int tag) {
		// A failed upload only clears the flag; all records are kept for the next attempt.
		if (666 == tag) {
			uploading = false;
		}
	}

	@Override
	public void onSuccess(Response response, int tag) {
		if (666 == tag) {
			uploading = false;
			if (null != response) {
				OrderStatusItem[] orders = response.getOrders();
				if (null != orders && orders.length > 0) {
					for (int i = 0; i < orders.length; i++) {
						// Only status 1 removes a record; others stay and are sent again. Saving
						// happens only when the reply lists at least one order.
						if (1 == orders[i].status) {
							PayReportStore.removeReport(orders[i].orderId);
						}
					}
					PayReportStore.saveReports(context);
				}
			}
		}
	}
	
	/**
	 * If PayReportStore.reports is null, the record is dropped and no upload is tried.
	 */
	public void addRecord(String orderId, String productId, String productType, int channelId, int chargeType) {
		PayReportItem item = new PayReportItem(orderId, productId, productType, channelId, chargeType);
		if (null != PayReportStore.reports) {
			PayReportStore.reports.add(item);
			uploadPending();
		}
		
	}
}
