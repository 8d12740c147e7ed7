/*
 * SQLite helper for a single table, tbl_bak, that stores text rows under an auto-increment id. Any
 * version change drops and rebuilds that table.
 */
package com.um.payment.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

//管理备份信息
public final class DatabaseHelper extends SQLiteOpenHelper {
	// 传入的名称、游标工厂和版本号被忽略，固定使用版本3
	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, null, 3);
	}

	// 第一次被创建时的时候才会调用
	@Override
	public final void onCreate(SQLiteDatabase db) {
		// Builds CREATE TABLE IF NOT EXISTS tbl_bak(_id INTEGER PRIMARY KEY AUTOINCREMENT, bakinfo
		// TEXT). onUpgrade relies on this too.
		StringBuffer sqlbuilder = new StringBuffer();
		sqlbuilder.append("CREATE TABLE  IF NOT EXISTS ");
		sqlbuilder.append("tbl_bak");
		sqlbuilder.append("( ");
		sqlbuilder.append("_id");
		sqlbuilder.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		sqlbuilder.append("bakinfo");
		sqlbuilder.append(" TEXT");
		sqlbuilder.append(");");
		db.execSQL(sqlbuilder.toString());
	}

	// 数据库升级
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		// Every upgrade discards all stored rows before the table is recreated empty.
		db.execSQL("DROP TABLE IF EXISTS tbl_bak");
		onCreate(db);
	}
}
