/*
 * Stores log entries in a single SQLite table and hands out cursors over it. open must be called
 * before the other methods, because it builds the nested SQLiteOpenHelper and keeps the writable
 * database in a field that the insert, delete and query methods use; close releases it. Each row
 * holds a date, a group number, a type number and optional vars text, with groups and types stored
 * as their enum's getValue(). Both queries return all five columns newest first, with the cursor
 * moved to its first row.
 */
package com.cyvivik.mobilesecurity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LogsDbHelper {
    // The index (key) column name for use in where clauses.
    public static final String KEY_ROWID = "_id";

    // The name of each column in the database.
    public static final String KEY_DATE = "date";
    public static final String KEY_GROUP = "zone";
    public static final String KEY_TYPE = "type";
    public static final String KEY_VARS = "vars";

    private static final String DEF_LOGS_DATABASE_NAME = "mobilesecurity.db";
    private static final String DEF_LOGS_SQLITE_TABLE = "Logs";
    /**
     * Raising this number makes onUpgrade drop the table and create it again, discarding every
     * stored log.
     */
    private static final int DEF_LOGS_DATABASE_VERSION = 1;

    private static final String DATABASE_CREATE =
            "CREATE TABLE if not exists " + DEF_LOGS_SQLITE_TABLE + " (" +
                    KEY_ROWID + " integer PRIMARY KEY autoincrement, " +
                    KEY_DATE + " integer not null, " +
                    KEY_GROUP + " integer not null, " +
                    KEY_TYPE + " integer not null, " +
                    KEY_VARS + " text null" +
                    ");";

    private static final String DATABASE_DELETE =
            "DROP TABLE IF EXISTS " + DEF_LOGS_SQLITE_TABLE;

    private final Context context;

    private DatabaseHelper dbHelper;
    private SQLiteDatabase db;

    public LogsDbHelper(Context ctx)
    {
        this.context = ctx;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper
    {
        DatabaseHelper(Context context)
        {
            super(context, DEF_LOGS_DATABASE_NAME, null, DEF_LOGS_DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            db.execSQL(DATABASE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            // Drop the table and create it again
            db.execSQL(DATABASE_DELETE);
            onCreate(db);
        }
    }

    //---opens the database---
    public LogsDbHelper open() throws SQLException
    {
        dbHelper = new DatabaseHelper(context);
        db = dbHelper.getWritableDatabase();

        return this;
    }

    //---closes the database---
    public void close()
    {
        if(dbHelper != null)
            dbHelper.close();
    }

    public long addLog(long lDate, LogsInfo.ENUM_LOGS_INFO_GROUP zone, LogsInfo.ENUM_LOGS_INFO_TYPE type, LogsVars vars)
    {
        // Null vars are stored as an empty string, which the adapter reads as having no extra
        // data.
        String strVars = vars != null ? vars.toString() : "";
        if(strVars == null)
            strVars = new String("");

        ContentValues logValues = new ContentValues();
        logValues.put(KEY_DATE, lDate);
        logValues.put(KEY_GROUP, zone.getValue());
        logValues.put(KEY_TYPE, type.getValue());
        logValues.put(KEY_VARS, strVars);

        // Insert it into the database
        long lLogID = -1;
        // insert returns -1 when the row cannot be added, so -1 means failure whether it comes
        // from insert or from a caught SQLException.
        try
        {
            db.beginTransaction();
            lLogID = db.insert(DEF_LOGS_SQLITE_TABLE, null, logValues);
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        catch(SQLException sqle)
        {
            db.endTransaction();
            sqle.printStackTrace();
        }

        return lLogID;
    }

    public boolean deleteAllLogs()
    {
        // A null where clause deletes every row; the result is true only if at least one row
        // existed.
        int nAffected = db.delete(DEF_LOGS_SQLITE_TABLE, null, null);

        return nAffected > 0;
    }

    public boolean deleteLogsByGroup(LogsInfo.ENUM_LOGS_INFO_GROUP group)
    {
        // NONE stands for every group, matching fetchLogsByGroup.
        if(group == LogsInfo.ENUM_LOGS_INFO_GROUP.NONE)
            return deleteAllLogs();

        // The group number is quoted as text, but the column's integer affinity makes SQLite
        // compare it numerically, so '3' matches a stored 3.
        int nAffected = db.delete(DEF_LOGS_SQLITE_TABLE, KEY_GROUP + " == '" + String.valueOf(group.getValue()) + "'", null);

        return nAffected > 0;
    }

    public Cursor fetchLogsByGroup(LogsInfo.ENUM_LOGS_INFO_GROUP group) throws SQLException
    {
        Cursor cursor = null;

        if(group == LogsInfo.ENUM_LOGS_INFO_GROUP.NONE)
            return fetchAllLogs();

        String strWhereClause = KEY_GROUP + " == '" + String.valueOf(group.getValue()) + "'";
        try
        {
            cursor = db.query(true, DEF_LOGS_SQLITE_TABLE, new String[] {
                            KEY_ROWID,
                            KEY_DATE,
                            KEY_GROUP,
                            KEY_TYPE,
                            KEY_VARS
                    },
                    strWhereClause,
                    null, //no where args
                    null, //no group by
                    null, //no having
                    KEY_DATE + " DESC",
                    null); //no limit
        }
        catch(SQLException sqle)
        {
            // A failed query leaves the cursor null, and null is what the caller receives.
            sqle.printStackTrace();
        }

        if(cursor != null)
            cursor.moveToFirst();

        return cursor;
    }

    //---retrieves all the records---
    public Cursor fetchAllLogs()
    {
        // No selection, grouping or having clause, so every row comes back ordered by date
        // descending.
        Cursor cursor = db.query(DEF_LOGS_SQLITE_TABLE, new String[] {
                        KEY_ROWID,
                        KEY_DATE,
                        KEY_GROUP,
                        KEY_TYPE,
                        KEY_VARS
                },
                null,
                null,
                null,
                null,
                KEY_DATE + " DESC");

        if(cursor != null)
            cursor.moveToFirst();

        return cursor;
    }
}
