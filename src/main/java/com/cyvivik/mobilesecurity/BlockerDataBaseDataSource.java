package com.cyvivik.mobilesecurity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Database blocker handler. 
 */
public class BlockerDataBaseDataSource {

    private static Boolean DEBUG = false;

    
    private SQLiteDatabase database;
    private BlockerDataBaseHelper dbHelper;


    private String[] allNumberColumns = { 
            BlockerDataBaseHelper.KEY_NUMBERS_ID,
            BlockerDataBaseHelper.KEY_NUMBERS_LIST_ID,
            BlockerDataBaseHelper.KEY_NUMBERS_NUMBER,
            BlockerDataBaseHelper.KEY_NUMBERS_VOICE,
            BlockerDataBaseHelper.KEY_NUMBERS_SMS,
            BlockerDataBaseHelper.KEY_NUMBERS_MMS
            };

    private String[] allListColumns = {
            BlockerDataBaseHelper.KEY_LISTS_ID,
            BlockerDataBaseHelper.KEY_LISTS_NAME,
            BlockerDataBaseHelper.KEY_LISTS_DIRECTION,
            };

    
    public BlockerDataBaseDataSource(Context context) {
        dbHelper = new BlockerDataBaseHelper(context);
    }

    
    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    
    public void close() {
        dbHelper.close();
    }

    
    /**
     * Insert a new number into table numbers
     * 
     * @param number
     *            new number to store
     * @param l
     *            adapter for update view after insert
     * @return long value - id of new record
     */
    public long addNumber(TableNumber number, BlockerNumbersListAdapter l) {
        // The caller's object is changed in place: spaces are stripped from its number and, on
        // success, its id is set, so it matches the stored row.
        long id;
        
        // Remove spaces
        number.setNumber(number.getNumber().replace(" ", ""));
        
        // Data to store
        ContentValues values = new ContentValues();
        // The row id is left out, so SQLite assigns it through autoincrement.
        values.put(BlockerDataBaseHelper.KEY_NUMBERS_LIST_ID, number.getLists_id());
        values.put(BlockerDataBaseHelper.KEY_NUMBERS_NUMBER, number.getNumber());
        values.put(BlockerDataBaseHelper.KEY_NUMBERS_VOICE, number.getVoice());
        values.put(BlockerDataBaseHelper.KEY_NUMBERS_SMS, number.getSms());
        values.put(BlockerDataBaseHelper.KEY_NUMBERS_MMS, number.getMms());
        
        // Insert into db
        id = database.insert(BlockerDataBaseHelper.TABLE_NUMBERS, null, values);

        // Some error
        if (id < 0)
            return id;

        
        // Set new id
        number.set_id(id);
        
        // Add to list adapter and update view
        l.add(number);
        l.notifyDataSetChanged();

        return id;
    }

    
    /**
     * Delete number from database
     * 
     * @param number
     *            to delete
     * @param l
     *            adapter for update view after delete
     * @return number of deleted rows
     */
    public Integer delNumber(TableNumber number, BlockerNumbersListAdapter l) {
        Integer count = 0;

        if (DEBUG)
            Log.d("database delete", "ID: " + String.valueOf(number.get_id()));
        
        // Delete row
        count = database.delete(BlockerDataBaseHelper.TABLE_NUMBERS, BlockerDataBaseHelper.KEY_NUMBERS_ID + "="
                + String.valueOf(number.get_id()), null);

        if (DEBUG)
            Log.d("database delete", "count: " + String.valueOf(count));
        
        // If some row was deleted, remove from list adapter and update view
        if (count != 0) {
            l.remove(number);
            l.notifyDataSetChanged();
        }
        
        return count;
    }

    
    /**
     * Check entered number duplicit in list
     * 
     * @param listId
     * @param number
     * @return boolean - true if duplicit
     */
    public boolean checkDuplicity(Integer listId, String number) {
        // Create SQL
        String sql = "SELECT COUNT(*) FROM " + BlockerDataBaseHelper.TABLE_NUMBERS + " "
                + "WHERE " + BlockerDataBaseHelper.KEY_NUMBERS_LIST_ID + "=" + listId + " "
                + "AND " + BlockerDataBaseHelper.KEY_NUMBERS_NUMBER + " LIKE ?";
        if (DEBUG)
            Log.d("checkDuplicitySQL", sql);
        
        // Run SQL
        Cursor c = database.rawQuery(sql, new String[] { String.valueOf(number) });
        
        // Get first record
        c.moveToFirst();
        
        // Return result
        int num = c.getInt(0);
        
        c.close();
        // COUNT(*) always yields exactly one row, so moveToFirst cannot leave the cursor empty.
        // The entered number is the LIKE pattern, so it must equal a stored number, '*' included.
        return (num == 0 ? false : true);
    }
    

    /**
     * Check if entered number exists in another list of the same direction
     *   
     * @param listId
     * @param direction
     * @param number
     * @return found number or null
     */
    public TableNumber isInOtherListThisDir(Integer listId, Integer direction, String number) {
        // Stored numbers act as patterns. The first character is kept as is and every later '*'
        // becomes the LIKE wildcard '%'. For example, stored '+42*' becomes '+42%' and matches
        // entered '+420123456'. A leading '*' is therefore never a wildcard.
        TableNumber r = null;

        // Create SQL 
        // Take to account joker * in stored numbers
        String sql = "SELECT " + BlockerDataBaseHelper.TABLE_NUMBERS + "." + BlockerDataBaseHelper.KEY_NUMBERS_NUMBER + ","
                + BlockerDataBaseHelper.TABLE_NUMBERS + "." + BlockerDataBaseHelper.KEY_NUMBERS_ID + " "
                + "FROM " + BlockerDataBaseHelper.TABLE_NUMBERS + " "
                + "LEFT JOIN " + BlockerDataBaseHelper.TABLE_LISTS + " "
                + "ON " + BlockerDataBaseHelper.TABLE_NUMBERS + "." + BlockerDataBaseHelper.KEY_NUMBERS_LIST_ID + " = "
                + BlockerDataBaseHelper.TABLE_LISTS + "." + BlockerDataBaseHelper.KEY_LISTS_ID + " "
                + "WHERE " + BlockerDataBaseHelper.TABLE_LISTS + "." + BlockerDataBaseHelper.KEY_LISTS_DIRECTION + "=" + direction 
                + " AND " + BlockerDataBaseHelper.TABLE_LISTS + "." + BlockerDataBaseHelper.KEY_LISTS_ID + " <> " + listId + " " 
                + "AND ? LIKE (substr(" + BlockerDataBaseHelper.KEY_NUMBERS_NUMBER + ", 1, 1) || " 
                + "replace(substr(" + BlockerDataBaseHelper.KEY_NUMBERS_NUMBER + ",2), '*', '%'))";
        
        // Only numbers whose list has this direction but a different id can match. The WHERE on
        // lists columns drops numbers with no matching list, despite the LEFT JOIN.
        if (DEBUG)
            Log.d("isInOtherListThisDirSQL", sql);
        
        // Run SQL
        Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(number) });
                
        // Read first record
        if (cursor.moveToFirst()) {
            // Only the first match is returned, with just its id and number read.
            r = cursorToNumber(cursor);
            if (DEBUG)
                Log.d("XXX", "cosi nalezeno, ID: " + r.get_id());
        }
        cursor.close();
        
        // Return number 
        return r;
    }


    /**
     * Check if number exists in list
     * 
     * @param number
     * @param listName
     * @param direction
     * @return true if found
     */
    public boolean isInList(String number, String listName, Integer direction) {
        // Create SQL
        // Take to account joker * in stored numbers
        String sql = "SELECT COUNT(*) FROM " + BlockerDataBaseHelper.TABLE_NUMBERS + " "
                + "LEFT JOIN " + BlockerDataBaseHelper.TABLE_LISTS + " ON " + BlockerDataBaseHelper.TABLE_NUMBERS + "." 
                + BlockerDataBaseHelper.KEY_NUMBERS_LIST_ID + "= " 
                + BlockerDataBaseHelper.TABLE_LISTS + "." + BlockerDataBaseHelper.KEY_LISTS_ID + " "
                + "WHERE " + BlockerDataBaseHelper.KEY_LISTS_NAME + "     LIKE ? " 
                + "  AND " + BlockerDataBaseHelper.KEY_LISTS_DIRECTION + "=" + direction + " "
                + "AND ? LIKE (substr(" + BlockerDataBaseHelper.KEY_NUMBERS_NUMBER + ", 1, 1) || " 
                + "replace(substr(" + BlockerDataBaseHelper.KEY_NUMBERS_NUMBER + ",2), '*', '%'))";
        
        // Run SQL
        Cursor c = database.rawQuery(sql, new String[] { String.valueOf(listName), String.valueOf(number) });
        
        // Read first record
        c.moveToFirst();
        
        // Return value
        int num = c.getInt(0);
        
        c.close();
        // Any match in a list with this name and direction counts. Stored '*' acts as a wildcard,
        // as in isInOtherListThisDir.
        return (num == 0 ? false : true);
    }

    
    /**
     * Loads id and number of every entry in the list with this name and direction. Voice, sms and
     * mms are not selected.
     */
    public List<TableNumber> getAllNumbers(String listName, Integer itsDirection) {
        List<TableNumber> numbers = new ArrayList<TableNumber>();

        String sql = "SELECT " + BlockerDataBaseHelper.TABLE_NUMBERS + "." + BlockerDataBaseHelper.KEY_NUMBERS_NUMBER + ","
                + BlockerDataBaseHelper.TABLE_NUMBERS + "." + BlockerDataBaseHelper.KEY_NUMBERS_ID + " "
                + "FROM " + BlockerDataBaseHelper.TABLE_NUMBERS + " "
                + "LEFT JOIN " + BlockerDataBaseHelper.TABLE_LISTS + " ON " + BlockerDataBaseHelper.TABLE_NUMBERS + "." 
                + BlockerDataBaseHelper.KEY_NUMBERS_LIST_ID + "= " 
                + BlockerDataBaseHelper.TABLE_LISTS + "." + BlockerDataBaseHelper.KEY_LISTS_ID + " "
                + "WHERE " + BlockerDataBaseHelper.KEY_LISTS_NAME + "     LIKE ? " 
                + "  AND " + BlockerDataBaseHelper.KEY_LISTS_DIRECTION + "=" + itsDirection;
        
        // Run SQL
        Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(listName) });
               
        // On an empty result moveToFirst fails and isAfterLast is already true, so the loop does
        // not run and the list stays empty.
        cursor.moveToFirst();
        
        // Run through all records
        while (!cursor.isAfterLast()) {
            numbers.add(cursorToNumber(cursor));
            cursor.moveToNext();
        }
        
        cursor.close();
        return numbers;
    }

    
    /**
     * Create TableNumber object from database 
     * 
     * @param cursor
     * @return number with id and number filled in
     */
    private TableNumber cursorToNumber(Cursor cursor) {
        // Needs a cursor holding the _id and number columns, which both query methods above
        // select. Other fields of the number are not set here.
        TableNumber number = new TableNumber();
        
        number.set_id(cursor.getInt(cursor.getColumnIndex(BlockerDataBaseHelper.KEY_NUMBERS_ID)));
        number.setNumber(cursor.getString(cursor.getColumnIndex(BlockerDataBaseHelper.KEY_NUMBERS_NUMBER)));

        return number;
    }
}
