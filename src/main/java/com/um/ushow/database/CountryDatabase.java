/*
 * Gives read-only access to a bundled database of countries, provinces and cities. prepare()
 * copies the file from the app assets into the app's databases directory when it cannot be opened
 * there. open() then opens that copy read-only, and each getter queries it and returns the rows as
 * RegionItem name and code pairs. open must run before any getter, since the database field stays
 * null until then.
 */
package com.um.ushow.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class CountryDatabase{
  private final String databaseName = "country_province_city.db";
  private final Context context;
  private SQLiteDatabase database;

  private final String databasePath;

  public CountryDatabase(Context context) {
    this.context = context;
    // The parent of the app's files directory plus "/databases/", where the asset copy is written
    // and later opened from.
    this.databasePath = context.getFilesDir().getParent() + "/databases/";
  }

  private boolean databaseExists() {
    SQLiteDatabase db = null;
    try {
      String databaseFile = databasePath + databaseName;
      // A missing or unreadable file makes openDatabase throw SQLiteException. The exception is
      // caught and logged, so the method returns false.
      db = SQLiteDatabase.openDatabase(databaseFile, null, SQLiteDatabase.OPEN_READONLY);
    } catch (final SQLiteException e) {
      e.printStackTrace();
    }
    if (db != null) {
      db.close();
    }
    return db != null ? true : false;
  }

  private void copyDatabase() throws IOException {
    File dbDir = new File(databasePath);
    // Copying happens only when the directory exists or can be created; otherwise the method
    // returns with nothing copied.
    if (dbDir.exists() || dbDir.mkdir()) {
      final InputStream inputStream = context.getAssets().open(databaseName);
      final String outFileName = databasePath + databaseName;
      final OutputStream outputStream = new FileOutputStream(outFileName);
      final byte[] buffer = new byte[1024];

      int length;
      // read returns -1 at end of stream, which ends the loop. A 2500-byte asset is written in
      // chunks of 1024, 1024 and 452 bytes.
      while ((length = inputStream.read(buffer)) > 0) {
        outputStream.write(buffer, 0, length);
      }
      outputStream.flush();
      outputStream.close();
      inputStream.close();
    }
  }
  
  public ArrayList getCountries(){
      ArrayList<RegionItem> countries=null;
      // Every row of the country table becomes one RegionItem. Column indexes are looked up by
      // name once, before the loop.
      Cursor cur=database.rawQuery("SELECT * FROM country", null);
      RegionItem item;
      if(cur!=null){
      	countries=new ArrayList<RegionItem>();
	      int nameField=cur.getColumnIndex("countryName");
	      int codeField=cur.getColumnIndex("countryCode");
	      // A query with no rows still returns an empty list; null comes back only if the cursor
	      // itself is null.
	      if (cur.moveToFirst()){
	          do{
	              item=new RegionItem();
	              item.setName(cur.getString(nameField));
	              item.setCode(cur.getInt(codeField));
	              countries.add(item);
	          } while (cur.moveToNext());
	      }
	      cur.close();
      }
     return countries;
  }

  /**
   * Get the Provinces for countryCode
   **/
  public ArrayList getProvinces(int countryCodes){
      ArrayList<RegionItem> provinces=null;
      String[] args={String.valueOf(countryCodes)};
      // The code is bound as a string argument, so only provinces with a matching countryCode are
      // listed.
      Cursor cur=database.rawQuery("SELECT * FROM province WHERE countryCode = ? ",args);
      RegionItem item;
      if(cur!=null){
      	provinces=new ArrayList<RegionItem>();
	      int nameField=cur.getColumnIndex("provinceName");
	      int codeField=cur.getColumnIndex("provinceCode");
	      if (cur.moveToFirst()){
	          do{
	              item=new RegionItem();
	              item.setName(cur.getString(nameField));
	              item.setCode(cur.getInt(codeField));
	              provinces.add(item);
	          } while (cur.moveToNext());
	      }
	      cur.close();
      }
     return provinces;
  }

  /**
   * Get all the citys for a province
   **/
  public ArrayList getCities(int provinceCode){
      ArrayList<RegionItem> cities=null;
      String[] args={String.valueOf(provinceCode)};
      Cursor cur=database.rawQuery("SELECT * FROM city WHERE provinceCode = ? ",args);
      RegionItem item;
      if(cur!=null){
      	cities=new ArrayList<RegionItem>();
	      int nameField=cur.getColumnIndex("cityName");
	      int codeField=cur.getColumnIndex("cityCode");
	      if (cur.moveToFirst()){
	          do{
	              item=new RegionItem();
	              item.setName(cur.getString(nameField));
	              item.setCode(cur.getInt(codeField));
	              cities.add(item);
	          } while (cur.moveToNext());
	      }
	      cur.close();
      }
     return cities;
  }
  
  /**
   * This will check is database exists else copy from assets directory
   **/
  public void prepare() {
    boolean bDatabaseExists = databaseExists();
    if (!bDatabaseExists) {
      try {
        copyDatabase();
      } catch (IOException e) {
        // An IOException from the copy is rethrown as an Error, which handlers catching Exception
        // do not catch.
        throw new Error("Error copying database");
      }
    }

  }

  public void open() {
    String databaseFile = databasePath + databaseName;
    database = SQLiteDatabase.openDatabase(databaseFile, null, SQLiteDatabase.OPEN_READONLY);
  }

  public synchronized void close() {
    if (database != null) {
      database.close();
    }
  }

}
