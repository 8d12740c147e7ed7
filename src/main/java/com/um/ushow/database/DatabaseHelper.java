/*
 * Owns the app's local SQLite file, which has one table for statistics records and one for push
 * message display counts. getDatabase lazily creates one helper and one shared database handle,
 * both held in static fields. closeDatabase releases both, so the next getDatabase call opens them
 * again.
 */
package com.um.ushow.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper{

	private static final String DATABASE_NAME = "videochat.db";
	private static final int DATABASE_VERSION = 3;
	
	public static final String TABLE_READ_RECORD = "ubstatistics_list"; 
	public static final String TABLE_PUSH_MESSAGE = "push_message"; 
	
	public static DatabaseHelper sInstance = null;
	public static SQLiteDatabase sDatabase = null;
	
	private DatabaseHelper(Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	public static SQLiteDatabase getDatabase(Context context){
		try{
			if (null == sInstance){
				sInstance = new DatabaseHelper(context);
			}
			
			if (null == sDatabase){
				sDatabase = sInstance.getReadableDatabase();
			}
		}catch (SQLiteException e){
			e.printStackTrace();
		}
		return sDatabase;
	}
	public static void closeDatabase(){
		try{
			if (null != sInstance){
				sInstance.close();
				sInstance = null;
			}
			if (null != sDatabase){
				sDatabase.close();
				sDatabase = null;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE  IF NOT EXISTS " + TABLE_READ_RECORD +
				"(_id Integer,time Integer,type_id Integer,number Integer,duration Integer,location Integer,Resource TEXT);";
		db.execSQL(sql);
		
		sql = "CREATE TABLE  IF NOT EXISTS " + TABLE_PUSH_MESSAGE +
				"(_id Integer,push_id Integer,push_date TEXT,disp_num Integer);";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops both tables and recreates them, so stored rows are lost on
		// upgrade.
		String sql = "DROP TABLE IF EXISTS " + TABLE_READ_RECORD;
		db.execSQL(sql);
		sql = "DROP TABLE IF EXISTS " + TABLE_PUSH_MESSAGE;
		db.execSQL(sql);
		onCreate(db);
	}

}
