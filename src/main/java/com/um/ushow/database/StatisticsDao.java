/*
 * Stores statistics records in the ubstatistics_list table and reads them back. insertAll and
 * insert append rows with ids from nextId, getAll returns every stored record, and clear empties
 * the table.
 */
package com.um.ushow.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.um.ushow.UShowApp;
import com.um.ushow.statistics.StatisticsRecord;

import java.util.ArrayList;
import java.util.List;

public class StatisticsDao {

	/**
	 * Static, so all instances share one handle, which each constructor call reassigns from
	 * DatabaseHelper.
	 */
	private static SQLiteDatabase database = null;
	private static StatisticsDao sInstance = null;
	
	private StatisticsDao(){
		 database = DatabaseHelper.getDatabase(UShowApp.getInstance().getApplicationContext());
	}
	
	public static StatisticsDao getInstance(){
		sInstance = new StatisticsDao();
		return sInstance;
	}
	
	private StatisticsRecord toRecord(Cursor c){
		StatisticsRecord record = new StatisticsRecord(); 
		
		record.setTime(c.getInt(c.getColumnIndex("time")));
		record.setType(c.getInt(c.getColumnIndex("type_id")));
		record.setNumber(c.getInt(c.getColumnIndex("number")));
		record.setDuration(c.getInt(c.getColumnIndex("duration")));
		record.setLocation(c.getInt(c.getColumnIndex("location")));
		record.setResource(c.getString(c.getColumnIndex("Resource")));
		
		return record;
	}
	
	/**
	 * Each element is cast to StatisticsRecord and inserted on its own; a null list is ignored.
	 */
	public void insertAll(List list){
		if (null != list){
			for (int i=0;i<list.size();i++){
				StatisticsRecord record = (StatisticsRecord) list.get(i);
				insert(record);
			}
		}
	}
	
	/**
	 * A null record is skipped and reported as false.
	 */
	public boolean insert(StatisticsRecord record){
		boolean success = false;
		if (null != record){
			int id = nextId();
			
			ContentValues values = new ContentValues();
			values.put("_id", id);
			values.put("time", record.getTime());
			values.put("type_id", record.getType());
			values.put("number", record.getNumber());
			values.put("duration", record.getDuration());
			values.put("location", record.getLocation());
			values.put("Resource", record.getResource());
			
			if (database.insert(DatabaseHelper.TABLE_READ_RECORD, null, values) > 0){
				success = true;
			}
		}
		return success;
	}
	
	/**
	 * Returns true only when at least one row was deleted, so clearing an empty table gives false.
	 */
	public boolean clear(){
		int num = database.delete(DatabaseHelper.TABLE_READ_RECORD, null, null);
		return num > 0;
	}
	
	public List getAll(){
		List list = new ArrayList();
		
		String sql = String.format("select * from %s", DatabaseHelper.TABLE_READ_RECORD);
		Cursor c = database.rawQuery(sql, null);
		while(c.moveToNext()){
			// The _id column is not copied into the record.
			StatisticsRecord record = toRecord(c);
			list.add(record);
		}
		c.close();
		return list;
	}
	
	/**
	 * Returns the largest _id plus one, for example 8 after rows up to 7. On an empty table max
	 * yields NULL, which reads as 0, so the first id is 1.
	 */
	public int nextId(){
		String sql = String.format("select max(%s) from %s", "_id", DatabaseHelper.TABLE_READ_RECORD);
		int id = 0;
		Cursor c = database.rawQuery(sql, null);
    
		while (c.moveToNext()){

			id = c.getInt(0);
		}
		c.close();
		id += 1;
		return id;
	}
}
