/*
 * Creates and opens the SQLite database that holds block lists and their phone numbers: a lists
 * table of named lists with a direction, and a numbers table whose rows point at a list through
 * lists_id. On first creation it also fills the lists table with four rows, black_list and
 * white_list for each direction, so the lists exist before any number is stored. DB_NAME and
 * DB_VERSION, passed to the superclass, decide whether the framework runs onCreate or onUpgrade
 * when a connection is first requested.
 */
package com.cyvivik.mobilesecurity;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 
 * Database management
 */
public class BlockerDataBaseHelper extends SQLiteOpenHelper {

    private static String DB_NAME = "blocker.db";
    /**
     * Raising this makes the framework call onUpgrade, instead of onCreate, for a database stored
     * with a lower version.
     */
    private static final int DB_VERSION = 2;
    
    public static final String TABLE_NUMBERS = "numbers";
    public static final String KEY_NUMBERS_ID = "_id";
    public static final String KEY_NUMBERS_LIST_ID = "lists_id";
    public static final String KEY_NUMBERS_NUMBER = "number";
    public static final String KEY_NUMBERS_VOICE = "voice";
    public static final String KEY_NUMBERS_SMS = "sms";
    public static final String KEY_NUMBERS_MMS = "mms";


    public static final String TABLE_LISTS = "lists";
    /**
     * Both tables name their key _id, so any joined query must prefix the table name to say which
     * one it means.
     */
    public static final String KEY_LISTS_ID = "_id";
    public static final String KEY_LISTS_NAME = "name";
    public static final String KEY_LISTS_DIRECTION = "direction";

    
    public BlockerDataBaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }


    /**
     * Add new list
     * 
     * @param list
     */
    void addTableList(TableList list) {
    	// Opens its own writable connection and closes it after this one insert; the row id
    	// returned by insert is not used.
    	SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_LISTS_NAME, list.getName());
        values.put(KEY_LISTS_DIRECTION, list.getDirection());
        db.insert(TABLE_LISTS, null, values);
        db.close(); // Closing database connection
    }
    
    
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + TABLE_LISTS + " (" + 
                        KEY_LISTS_ID + " integer primary key autoincrement,  " + 
                        KEY_LISTS_NAME + " text not null ,  " + 
                        KEY_LISTS_DIRECTION + " integer not null )");
        
        db.execSQL("create table " + TABLE_NUMBERS + " (" + 
                        KEY_NUMBERS_ID + " integer primary key autoincrement,  " + 
                        KEY_NUMBERS_LIST_ID + " integer not null ,  " + 
                        KEY_NUMBERS_NUMBER + " text not null ,  " +
                        KEY_NUMBERS_VOICE + " integer not null ,  " +
                        KEY_NUMBERS_SMS + " integer not null ,  " +
                        KEY_NUMBERS_MMS + " integer not null )");
        
        // On a fresh table the autoincrement keys follow this order: black_list/1 gets id 1,
        // black_list/0 id 2, white_list/1 id 3, white_list/0 id 4, which are the ids other screens
        // pass as list ids.
        String sqlRequests[] = {
                "INSERT INTO " + TABLE_LISTS + " (name,direction) VALUES (\"black_list\",1)",
                "INSERT INTO " + TABLE_LISTS + " (name,direction) VALUES (\"black_list\",0)",
                "INSERT INTO " + TABLE_LISTS + " (name,direction) VALUES (\"white_list\",1)",
                "INSERT INTO " + TABLE_LISTS + " (name,direction) VALUES (\"white_list\",0)"
        };

        // Add initialize data to lists table in one transaction
        try {
            // All four inserts commit together; if one throws, endTransaction runs without
            // setTransactionSuccessful, so none are kept, and the caught exception lets onCreate
            // return with an empty lists table.
            db.beginTransaction();
            
            for (int i = 0; i < sqlRequests.length ; i++) {
                db.execSQL(sqlRequests[i]);
            }
            
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            db.endTransaction();
        }
        
    }

    
    /**
     * Runs when the stored version is below DB_VERSION; with no statements, tables and rows stay
     * as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
