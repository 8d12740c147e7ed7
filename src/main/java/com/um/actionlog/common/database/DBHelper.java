/*
 * Defines and creates the single user table of the UMAnalytics.db SQLite database. Each row is one
 * recorded event with time, type, count, duration, position and a resource text column.
 */
package com.um.actionlog.common.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper  extends SQLiteOpenHelper{
	
	protected static final String UMMARKET_DATABASE_NAME = "UMAnalytics.db";
	protected static final int UMMARKET_DATABASE_VERSION = 1;

	protected static final String USER_TABLE = "user";

	/**
	 * These column names are joined into SQL_CREATE_TABLE when the class loads, so reassigning
	 * them later changes only code that reads them afterwards.
	 */
	protected static String ID="_id";//唯一ID
	 
	 protected static String USER_TABLE_COL_CONTROL_TIME ="_control_time";//操作时间
	 protected static String USER_TABLE_COL_CONTROL_TYPE ="_control_type";//控制类型
	 protected static String USER_TABLE_COL_COUNT ="_count";//发生次数
	 protected static String USER_TABLE_COL_ALLTIME ="_alltime";//使用时长
	 protected static String USER_TABLE_COL_POSITION ="_position";//操作位置
	 protected static String USER_TABLE_COL_RESOURCE ="_resource";//渠道或者资源


	public static String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + USER_TABLE + "("
			+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ USER_TABLE_COL_CONTROL_TIME + " INTEGER,"
			+ USER_TABLE_COL_CONTROL_TYPE + " INTEGER,"
			+ USER_TABLE_COL_COUNT + " INTEGER,"
			+ USER_TABLE_COL_ALLTIME     + " INTEGER,"
			+ USER_TABLE_COL_POSITION     + " INTEGER,"
			+ USER_TABLE_COL_RESOURCE     + " TEXT);";

	public DBHelper(Context context) {
		super(context, UMMARKET_DATABASE_NAME, null, UMMARKET_DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops the table and every unsent row before recreating it, so raising
		// UMMARKET_DATABASE_VERSION discards stored events.
		db.execSQL("DROP TABLE IF EXISTS " + USER_TABLE);
		onCreate(db);

	}

}
