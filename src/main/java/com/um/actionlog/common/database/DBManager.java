/*
 * Wraps the single analytics table behind plain SQLite calls. Each instance opens a writable
 * database in its constructor and holds it until closeDB, so callers create one, run their calls
 * and then close it. Rows come in as standalone inserts or as per-type counters kept by
 * addOrUpdateCount. query reads them back whole, and delect removes them after upload by taking
 * the counts that were sent off the live rows.
 */
package com.um.actionlog.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.um.actionlog.common.datapacket.AnalyticsData;
import com.um.actionlog.common.util.Constant;
import com.um.actionlog.common.util.CrashHandler;

import java.util.ArrayList;
import java.util.List;

public class DBManager {
	private DBHelper helper;
	private SQLiteDatabase db;

	public DBManager(Context context) {
		helper = new DBHelper(context);
		// getWritableDatabase会打开或创建数据库，所以要确保context已初始化
		db = helper.getWritableDatabase();
	}
	/**
	 * add items
	 * 
	 * @param analyticsItem
	 */
	public void add(List<AnalyticsData> analyticsItem) {
		// One transaction for the whole list, so a failure part way leaves none of the items
		// inserted.
		db.beginTransaction(); // 开始事务

		try {
			for (AnalyticsData item : analyticsItem) {
				// Values follow the table's column order, with the leading null going to the id
				// column.
				db.execSQL(
						"INSERT INTO " + DBHelper.USER_TABLE + " VALUES(null, ?, ?, ?, ?, ?, ?)",
						new Object[] { item.getStartTime(),
								item.getType(), item.getCount(),
								item.getAllTime(), item.getPosition(),item.getResource()});
			}
			db.setTransactionSuccessful(); // 设置事务标志为成功，当结束事务时就会提交事务
		} finally {
			db.endTransaction(); // 结束事务
		}
	}
	public void add(AnalyticsData person) {
		db.execSQL("INSERT INTO " + DBHelper.USER_TABLE + " VALUES(null, ?, ?, ?, ?, ?, ?)",
					new Object[] { person.getStartTime(),
								   person.getType(), 
								   person.getCount(),
							       person.getAllTime(), 
							       person.getPosition(),
							       person.getResource()});
		
		if (Constant.DEBUG)
			CrashHandler.logRecordItem("Record", person);
	}

	
	/**
	 * update count of the rows with the given type
	 */
	public void updateCount(int type,int count) {
		ContentValues cv = new ContentValues();
		cv.put(DBHelper.USER_TABLE_COL_COUNT, count);
		// 条件
		String whereClause = DBHelper.USER_TABLE_COL_CONTROL_TYPE + " = ?";
		// 条件值
		String[] whereArgs = { Integer.toString(type) };

		// Sets the count on every row of this type, not only the row found by the caller.
		db.update(DBHelper.USER_TABLE, cv, whereClause, whereArgs);
	}
	
	/**
	 * 
	 * 根据type的记录进行更新, 如果记录不存在则添加count的记录
	 */
	public void addOrUpdateCount(AnalyticsData person){
		int type   = 0;
		int count  = 0;
		boolean isExist = false;
		Cursor c = queryTheCursor();
		// Scans every row in turn, and the first row whose type matches stops the loop.
		while (c.moveToNext()) {
			type   = c.getInt(c.getColumnIndex(DBHelper.USER_TABLE_COL_CONTROL_TYPE));
			count  = c.getInt(c.getColumnIndex(DBHelper.USER_TABLE_COL_COUNT));
			
			if(type == person.getType()){
				//Exist just update 
				updateCount(person.getType(),++count);
				isExist = true;
				if (Constant.DEBUG)
					CrashHandler.logRecordInfo("record",person.getType(),count);
				break;
			}
		}
		c.close();
		// No row of this type exists yet, so the event is inserted with its own count as the
		// starting value.
		if(isExist == false){
			//不存在则添加
			add(person);
		}
	}

	/**
	 * query all items, return list
	 * 
	 * @return List<AnalyticsData>
	 */
	public List<AnalyticsData> query() {
		ArrayList<AnalyticsData> items = new ArrayList<AnalyticsData>();
		Cursor c = queryTheCursor();
		while (c.moveToNext()) {
			AnalyticsData item = new AnalyticsData();
			item.setId(c.getInt(c.getColumnIndex(DBHelper.ID)));
			item.setStartTime(c.getInt(c.getColumnIndex(DBHelper.USER_TABLE_COL_CONTROL_TIME)));
			item.setType(c.getInt(c.getColumnIndex(DBHelper.USER_TABLE_COL_CONTROL_TYPE)));
			item.setCount(c.getInt(c.getColumnIndex(DBHelper.USER_TABLE_COL_COUNT)));
			item.setAllTime(c.getInt(c.getColumnIndex(DBHelper.USER_TABLE_COL_ALLTIME)));
			item.setPosition(c.getInt(c.getColumnIndex(DBHelper.USER_TABLE_COL_POSITION)));
			item.setResource(c.getString(c.getColumnIndex(DBHelper.USER_TABLE_COL_RESOURCE)));
			
			items.add(item);
		}
		 c.close();
		return items;
	}

	/**
	 * query all rows, return cursor
	 * 
	 * @return Cursor
	 */
	private Cursor queryTheCursor() {
		Cursor c = db.rawQuery("SELECT * FROM " + DBHelper.USER_TABLE, null);
		return c;
	}

	/**
	 * delete all rows by recreating the table
	 */
	public void delectAll() {
		db.beginTransaction(); // 开始事务

		try {
			// Dropping and recreating inside a transaction means a failure between the two steps
			// rolls back, and the table is not left missing.
			db.execSQL("DROP TABLE " + DBHelper.USER_TABLE);
			db.execSQL(DBHelper.SQL_CREATE_TABLE);
			db.setTransactionSuccessful(); // 设置事务标志为成功，当结束事务时就会提交事务
		} finally {
			db.endTransaction(); // 结束事务
		}
	}
	
	/**
	 * delete the rows that were sent; a row counted again since keeps the new count
	 */
	public void delect(List<AnalyticsData> analyticsItem) {
		// The transaction covers all sent items, so either every subtraction and delete applies or
		// none does.
		db.beginTransaction(); // 开始事务

		try {
			for (AnalyticsData item : analyticsItem) {
				// Subtracts the count that was sent rather than deleting outright: a row sent with
				// count 3 that has since reached 5 is left at 2.
				db.execSQL("UPDATE " + DBHelper.USER_TABLE + " SET " + DBHelper.USER_TABLE_COL_COUNT + " = "
						+ DBHelper.USER_TABLE_COL_COUNT + " - ? WHERE " + DBHelper.ID + " = ?",
						new Object[] { item.getCount(), item.getId() });
				// The row is removed only once its count is at or below zero, so in the example
				// above it stays with 2.
				db.execSQL("DELETE FROM " + DBHelper.USER_TABLE + " WHERE " + DBHelper.ID + " = ? AND "
						+ DBHelper.USER_TABLE_COL_COUNT + " <= 0", new Object[] { item.getId() });
			}
			db.setTransactionSuccessful(); // 设置事务标志为成功，当结束事务时就会提交事务
		} finally {
			db.endTransaction(); // 结束事务
		}
	}

	/**
	 * close database
	 */
	public void closeDB() {
		db.close();
	}
}
