/*
 * Counts how often push messages are shown per day in the push_message table. record() looks up
 * the latest row for today's date. If that row has the same push id it bumps the row's display
 * count; otherwise it adds a new row with count 1. New ids come from nextId, which is the current
 * maximum plus one.
 */
package com.um.ushow.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.um.ushow.util.DateUtil;

public class PushMessageDao {

	private static PushMessageDao sInstance = null;
	private SQLiteDatabase database = null;
	
	PushMessageDao(Context context){
		database = DatabaseHelper.getDatabase(context);
	}
	
	/**
	 * Each call builds a new DAO over the shared DatabaseHelper handle and stores it in sInstance.
	 */
	public static PushMessageDao getInstance(Context context){
		sInstance = new PushMessageDao(context);
		return sInstance;
	}
	
	private PushMessage toPushMessage(Cursor c){
		PushMessage message = new PushMessage(this);
		
		message.id = c.getInt(c.getColumnIndex("_id"));
		message.pushId = c.getInt(c.getColumnIndex("push_id"));
		message.pushDate = c.getString(c.getColumnIndex("push_date"));
		message.dispNum = c.getInt(c.getColumnIndex("disp_num"));
		return message;
	}
	
	/**
	 * Adds up column 0 of every returned row; a query with no rows gives 0.
	 */
	private int sumFirstColumn(String sql, String[] args){
		Cursor c = database.rawQuery(sql, args);
		int num = 0;
		while (c.moveToNext()){
			num += c.getInt(0);
		}
		c.close();
		return num;
	}
	
	public PushMessage findLast(){
		PushMessage message = null;
		// The highest _id is taken as the latest row. On an empty table id is 0 and null is
		// returned.
		int id = nextId() - 1;
		if (id > 0){
			String sql = String.format("select * from %s where %s='%d'", 
					DatabaseHelper.TABLE_PUSH_MESSAGE, "_id", id);
			Cursor c = database.rawQuery(sql, null);
			if (c.moveToNext()){
				message = toPushMessage(c);
			}
			c.close();
		}
		return message;
	}
	
	/**
	 * When one date has several rows, descending _id with limit 1 picks the most recently
	 * inserted.
	 */
	public PushMessage findByDate(String date){
		String sql = String.format("select * from %s where %s=? order by _id desc limit 0, 1", 
				DatabaseHelper.TABLE_PUSH_MESSAGE, "push_date");
		PushMessage message = null;
		Cursor c = database.rawQuery(sql, new String[]{String.valueOf(date)});
		if (c.moveToNext()){
			message = toPushMessage(c);
		}
		c.close();
		return message;
	}
	
	public void record(int pushId){
		String currentDate = DateUtil.format("yyyy-MM-dd");
		PushMessage message = findByDate(currentDate);
		// For example, push 5 shown twice today leaves one row with dispNum 2. Showing push 6 next
		// adds a row, and showing 5 again after that adds another, since only the latest row is
		// compared.
		if (message != null && message.pushId == pushId){
			updateDispNum(message.id, message.dispNum + 1);
			
		}else{
			insert(pushId, currentDate);
		}
	}
	
	public boolean updateDispNum(int id, int dispNum){
		boolean success = false;
		 
		 ContentValues values = new ContentValues();
	     values.put("disp_num", dispNum);
	        
	     String strFilter = "_id=?";
	     String[] strArgs = {"" + id};
	     int num = database.update(DatabaseHelper.TABLE_PUSH_MESSAGE, values, strFilter, strArgs);
	     if (num > 0){
	    	 success = true;
	     }
		 
		return success;
	}
	
	public boolean insert(int pushId, String currentDate){
		boolean success = false;
		
		int id = nextId();
		
		ContentValues values = new ContentValues();
		values.put("_id", id);
		values.put("push_id", pushId);
		values.put("push_date", currentDate);
		values.put("disp_num", 1);
		
		if (database.insert(DatabaseHelper.TABLE_PUSH_MESSAGE, null, values) > 0){
			success = true;
		}
		
		return success;
	}
	
	public int nextId(){
		String sql = String.format("select max(%s) from %s", "_id", DatabaseHelper.TABLE_PUSH_MESSAGE);
		int id = 0;
		Cursor c = database.rawQuery(sql, null);
    
		// max() yields one row. On an empty table its NULL reads as 0, so the first id is 1.
		while (c.moveToNext()){
			id = c.getInt(0);
		}
		c.close();
		id += 1;
		return id;
	}
	
	/**
	 * Sums disp_num over all rows for the date, so rows holding 2 and 1 give 3.
	 */
	public int getDispNum(String date){
		String sql = String.format("select disp_num from %s where %s=?", 
				DatabaseHelper.TABLE_PUSH_MESSAGE, "push_date");
		int num = sumFirstColumn(sql, new String[]{String.valueOf(date)});
		return num;
	}
}
