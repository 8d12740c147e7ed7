/*
 * Decides from the active connection whether to read the device's APN settings and, if so, reads
 * the preferred APN from the telephony carriers content provider. getApn sorts the network into a
 * small type code and calls queryPreferredApn for every case except Wi-Fi. Both methods swallow
 * exceptions and return null on any failure.
 */
package com.um.payment.network.apn;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

/**
 * APN配置信息
 * 
 */
public final class ApnReader {

	// 指向系统APN设置的URL
	static private String carriersUri = "content://telephony/carriers";
	// 指向系统APN设置的URL:首选APN的URI
	static private String preferApnUri = "content://telephony/carriers/preferapn";

	/**
	 * 系统自带APN配置。
	 * 
	 * @return 系统首选配置
	 */
	private static ApnColumns queryPreferredApn(Context context) {
		ApnColumns oApn = null;
		try {
			Uri uri = Uri.parse(preferApnUri);

			Cursor mCursor = context.getContentResolver().query(
					uri,
					new String[] { ApnColumns.colId, ApnColumns.colName,
							ApnColumns.colApn, ApnColumns.colProxy,
							ApnColumns.colPort, ApnColumns.colUser,
							ApnColumns.colServer, ApnColumns.colPassword,
							ApnColumns.colMmsc, ApnColumns.colMmsProxy,
							ApnColumns.colMmsPort, ApnColumns.colMcc,
							ApnColumns.colMnc, ApnColumns.colNumeric,
							ApnColumns.colType }, null, null, null);
			// moveToNext on a new cursor moves to its first row. If the provider returns no rows,
			// oApn stays null.
			if (mCursor != null && mCursor.moveToNext()) {
				int Zero = 0;
				int Idx = Zero;
				// Idx steps through columns in the same order as the projection array above, so
				// reordering either one would read the wrong columns.
				long id = mCursor.getLong(Idx++);
				String name = mCursor.getString(Idx++);
				String apn = mCursor.getString(Idx++);
				String proxy = mCursor.getString(Idx++);
				int port = mCursor.getInt(Idx++);
				String user = mCursor.getString(Idx++);
				String server = mCursor.getString(Idx++);
				String pwd = mCursor.getString(Idx++);
				String mmsc = mCursor.getString(Idx++);
				String mmsproxy = mCursor.getString(Idx++);
				String mmsport = mCursor.getString(Idx++);
				String mcc = mCursor.getString(Idx++);
				String mnc = mCursor.getString(Idx++);
				String numeric = mCursor.getString(Idx++);
				String type = mCursor.getString(Idx++);

				oApn = new ApnColumns();

			}
			// The cursor is closed whether or not a row was found.
			if (null != mCursor) {
				mCursor.close();
			}
		} catch (final Exception e) {
			// Any failure, such as a SecurityException when the carriers provider cannot be read,
			// yields null.
			oApn = null;
		}
		return oApn;
	}

	/**
	 * 获取APN配置信息，WIFI网络下返回null
	 * 
	 * @param slot
	 *            未使用
	 */
	public static ApnColumns getApn(Context context, int slot) {
		NetworkInfo networkinfo = null;
		ApnColumns oApn = null;
		try {
			final ConnectivityManager connectivity = (ConnectivityManager) (context
					.getSystemService(Context.CONNECTIVITY_SERVICE));

			networkinfo = connectivity.getActiveNetworkInfo();
			// 网络类型：0无效，1 CMWAP，2 UMTS，3 WIFI
			int ntype = 0;

			// With no active network, networkinfo is null and ntype stays 0, so the APN query
			// still runs.
			if (networkinfo != null) {
				int nt = networkinfo.getType();
				if (nt == ConnectivityManager.TYPE_WIFI) {
					ntype = 3;
				} else if (nt == ConnectivityManager.TYPE_MOBILE) {
					int st = networkinfo.getSubtype();
					// Only the UMTS and CDMA subtypes give 2. Every other mobile subtype, for
					// example LTE, falls to 1.
					if (st == TelephonyManager.NETWORK_TYPE_UMTS
							|| st == TelephonyManager.NETWORK_TYPE_CDMA) {
						ntype = 2;
					} else {// 默认为CMWAP
						ntype = 1;
					}
				}
			}

			// Only Wi-Fi (3) skips the query. Types 0, 1 and 2 all read the preferred APN.
			if (ntype != 3) {
				oApn = queryPreferredApn(context);
			}
		} catch (final Exception ex) {
		}
		// Returns null for Wi-Fi, for any exception, or when the provider has no preferred row.
		return oApn;
	}
}
