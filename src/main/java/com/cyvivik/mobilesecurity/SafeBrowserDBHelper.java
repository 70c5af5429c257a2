/*
 * Creates the SQLite table of filter rows, each holding an address fragment and a direction. The
 * direction values 1 and 2 are defined here for whitelist and blacklist.
 */
package com.cyvivik.mobilesecurity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SafeBrowserDBHelper extends SQLiteOpenHelper {
	
	public static final String TABLE_URLS = "urls";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_URL = "url";
	public static final String COLUMN_DIRECTION = "direction";

	// database properties
	private static final String DATABASE_NAME = "safe_browser.db";
	/**
	 * onUpgrade does nothing, so raising this number leaves existing tables and data unchanged.
	 */
	private static final int DATABASE_VERSION = 1;

	// direction values
	public static final int DIRECTION_WHITELIST = 1;
	public static final int DIRECTION_BLACKLIST = 2;
	

	// Database creation sql statement
	private static final String CREATE_QUERY = 
		 "create table if not exists " + TABLE_URLS 
		 + "(" + COLUMN_ID + " integer primary key autoincrement, "
		 + COLUMN_URL + " text not null, "
		 + COLUMN_DIRECTION + " tinyint not null);";

	public SafeBrowserDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Because of "if not exists", running this when the table is already there leaves it and
		// its rows unchanged.
		db.execSQL(CREATE_QUERY);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// right now unused
	}

}
