/*
 * Keeps one shared SQLite connection in static fields: open creates it once, and close releases it
 * so a later open can create it again.
 */
package com.um.payment.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public final class DatabaseManager {
	public static SQLiteDatabase database = null;
	private static DatabaseHelper helper = null;

	public static boolean open(Context context) {
		boolean isOK = true;
		try {
			// Only the first successful call builds the helper, so later calls return true and
			// reuse database.
			if (helper == null) {
				helper = new DatabaseHelper(context,
						"fastcharge.db", null, 3);
				database = helper.getReadableDatabase();
			}
		} catch (SQLiteException e) {
			isOK = false;
			// Clearing helper lets the next open retry.
			helper = null;
			e.printStackTrace();
		}
		return isOK;
	}

	public static void close() {
		if (helper != null) {
			helper.close();
			helper = null;
		}
	}
}
