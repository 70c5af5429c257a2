/*
 * Reads and writes URL filter rows in the urls table through a writable SQLite database obtained
 * from SafeBrowserDBHelper. open() must run before any other method, because database stays null
 * until then. close() closes the helper. Each row becomes a SafeBrowserFilterItem through
 * parseCursor.
 */
package com.cyvivik.mobilesecurity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class SafeBrowserFiltersDataSource {
	private SQLiteDatabase database;
	private SafeBrowserDBHelper helper;
	/**
	 * Order matters: parseCursor reads index 0 as id, 1 as url and 2 as direction.
	 */
	private String[] allColumns = { "_id",
			"url",
			"direction" };

	public SafeBrowserFiltersDataSource(Context context) {
		helper = new SafeBrowserDBHelper(context);
	}

	public void open() throws SQLException {
		database = helper.getWritableDatabase();
	}

	public void close() {
		helper.close();
	}

	public void removeURL(SafeBrowserFilterItem item) {
		database.delete("urls", "_id"
		    	      + " = " + item.getId(), null);
	}

	/**
	 * Inserts url and the enum's directionNumber, then re-queries the row by the id that insert
	 * returned. The returned item therefore carries the database-assigned id; the input item's id
	 * is ignored.
	 */
	public SafeBrowserFilterItem putURL(SafeBrowserFilterItem filterItem) {
	    ContentValues values = new ContentValues();
	    values.put("url", filterItem.getUrl());
	    values.put("direction", filterItem.getDirection().directionNumber);
	    long insertId = database.insert("urls", null,
	        values);
	    Cursor cursor = database.query("urls",
	        allColumns, "_id" + " = " + insertId, null,
	        null, null, null);
	    cursor.moveToFirst();
	    SafeBrowserFilterItem newItem = parseCursor(cursor);
	    cursor.close();
	    return newItem;
	  }

	public ArrayList<SafeBrowserFilterItem> getAllFilterItems() {
		Cursor cursor = database.query("urls",
		        allColumns, null, null, null, null, null);

		ArrayList<SafeBrowserFilterItem> items = new ArrayList<SafeBrowserFilterItem>();
		
		// On an empty table moveToFirst fails and isAfterLast is already true, so an empty list is
		// returned. No ordering is requested, so rows come in whatever order SQLite yields.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			SafeBrowserFilterItem item = parseCursor(cursor);
			items.add(item);
			cursor.moveToNext();
	    }
	    // Make sure to close the cursor
	    cursor.close();
	    return items;
	}
	
	/**
	 * Loads every row and filters in memory by enum identity rather than with a where clause.
	 */
	public ArrayList<SafeBrowserFilterItem> getFilerItemsWithDirection(SafeBrowserFilterItem.DIRECTION direction) {
		Cursor cursor = database.query("urls",
		        allColumns, null, null, null, null, null);

		ArrayList<SafeBrowserFilterItem> items = new ArrayList<SafeBrowserFilterItem>();
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			SafeBrowserFilterItem item = parseCursor(cursor);
			if(item.getDirection() == direction) {
				items.add(item);
				
			}
			
			cursor.moveToNext();
	    }
	    // Make sure to close the cursor
	    cursor.close();
	    return items;
	}

	  private SafeBrowserFilterItem parseCursor(Cursor cursor) {
		  long id = cursor.getLong(0);
		  String url = cursor.getString(1);
		  int directionNumber = cursor.getInt(2);
		  SafeBrowserFilterItem.DIRECTION direction = null;
		  // A stored number that matches neither helper constant leaves direction null. Such a row
		  // appears in getAllFilterItems but in neither direction filter.
		  if(directionNumber == SafeBrowserDBHelper.DIRECTION_WHITELIST) direction = SafeBrowserFilterItem.DIRECTION.WHITELIST;
		  else if(directionNumber == SafeBrowserDBHelper.DIRECTION_BLACKLIST) direction = SafeBrowserFilterItem.DIRECTION.BLACKLIST;
		  
		  SafeBrowserFilterItem item = new SafeBrowserFilterItem(id, url, direction);
		  return item;
	  }
}
