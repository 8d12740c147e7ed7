/*
 * Keeps pay reports in the static list reports, shared by all callers, and mirrors it in the
 * private preferences file "pay_report_db". loadReports fills the list, removeReport edits it in
 * memory only, and saveReports rewrites the whole file from it. A removal therefore persists only
 * after the next save.
 */
package com.um.ushow.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class PayReportStore {
	/**
	 * Null until loadReports runs. It holds PayReportItem objects, which each method casts when it
	 * reads them.
	 */
	public static ArrayList reports = null; 
	public static void saveReports(Context context){
		final String DB_nAME = "pay_report_db";
		SharedPreferences db = context.getSharedPreferences(DB_nAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = db.edit();
		editor.clear();
		// If reports is still null, as before any load, this path commits the cleared editor and
		// wipes the stored reports.
		if (reports!=null && reports.size()>0) {
			editor.putInt("cellcount", reports.size());
			for (int i = 0; i < reports.size(); i++) {
				PayReportItem payReportItem = (PayReportItem) reports.get(i);
				if (payReportItem!=null) {
					editor.putString("orderid"+i, payReportItem.orderId);
					editor.putString("cooperorderid"+i, payReportItem.cooperOrderId);
					editor.putString("coopercode"+i, payReportItem.cooperCode);
					editor.putInt("paytype"+i, payReportItem.payType);
					editor.putInt("money"+i, payReportItem.money);
				}
			}
			editor.commit();
		}else {
			editor.commit();
		}
	}
	public static void removeReport(String orderId){
		if (orderId==null) {
			return;
		}
		if (reports!=null) {
			int len = reports.size();
			if (len>0) {
				for (int i = 0; i < len; i++) {//循环遍历 找到条目
					if (((PayReportItem)reports.get(i)).orderId!=null && 
							((PayReportItem)reports.get(i)).orderId.equals(orderId)) {
						reports.remove(i);
						break;
					}
				}
			}
		}
	}
	public static void loadReports(Context context){
		if (reports==null) {
			reports = new ArrayList(0);
		} else {
			reports.clear();
		}
		final String DB_nAME = "pay_report_db";
		SharedPreferences db = context.getSharedPreferences(DB_nAME, Context.MODE_PRIVATE);
		int count = db.getInt("cellcount", 0);
		if (count>0) {
			for (int i = 0; i < count; i++) {
				// Keys missing for an index read back as empty strings and -1. An index that was
				// null at save time therefore loads as such a placeholder item.
				String orderId = db.getString("orderid"+i, "");
				String cooperOrderId = db.getString("cooperorderid"+i, "");
				String cooperCode = db.getString("coopercode"+i, "");
				int payType = db.getInt("paytype"+i, -1);
				int money = db.getInt("money"+i, -1);
				PayReportItem payReportItem = new PayReportItem(orderId, cooperOrderId, cooperCode, payType, money);
				reports.add(payReportItem);
			}
		}
		
	}
}
