/*
 * Shows the stored log entries in a list, lets the user narrow them by category through a spinner,
 * and offers menu actions to reload or delete them. onCreate builds a label-to-value map from two
 * parallel string arrays, opens LogsDbHelper, and wraps its full, newest-first cursor in a
 * LogsAdapter. Picking a spinner label passes the mapped value string to the adapter's filter,
 * whose query provider parses it into a group and asks the helper for a matching cursor. The
 * completion callback then toggles the empty-state label and rebinds the list. Refresh and clear
 * relaunch the activity's own intent, so the list is rebuilt from the database.
 */
package com.cyvivik.mobilesecurity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.HashMap;

public class LogsActivity extends BaseActivity
{
    private Spinner spinnerFilter;
    private LogsDbHelper dbHelper;
    private LogsAdapter dataAdapter;
    /**
     * Maps each visible filter label to its numeric value string; the spinner callback and the
     * category-delete dialog both look the selected label up here, so labels must be unique and
     * each value must parse as an int.
     */
    HashMap<String, String> hashmapFilter = null;
    TextView tvNoItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logs);

        actionBar.setDisplayHomeAsUpEnabled(true);

        actionBar.setSubtitle(getString(R.string.menu_logs));

        // Loading filter content
        String[] arrFilterStrings = getResources().getStringArray(R.array.log_group_filter_strings);
        String[] arrFilterValues = getResources().getStringArray(R.array.log_group_filter_values);

        int nIdx;
        hashmapFilter = new HashMap<>();
        // Pairs the two arrays by index, so they must share an order; the loop runs over the
        // labels' length, so a shorter values array throws ArrayIndexOutOfBoundsException, and a
        // repeated label keeps the last value.
        for(nIdx = 0; nIdx < arrFilterStrings.length; ++nIdx)
            hashmapFilter.put(arrFilterStrings[nIdx], arrFilterValues[nIdx]);

        spinnerFilter = (Spinner)findViewById(R.id.spinner_logs_filter);
        if(spinnerFilter != null)
        {
            spinnerFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {
                    if(hashmapFilter == null)
                        return;

                    final ListView listViewLogs = (ListView)findViewById(R.id.listView_log_list);
                    if(listViewLogs == null)
                        return;

                    // The selected label becomes its value string, e.g. the label at index 2 maps
                    // to values[2]; Filter runs the query provider below on a worker thread and
                    // calls the listener back on the UI thread.
                    dataAdapter.getFilter().filter(hashmapFilter.get(spinnerFilter.getSelectedItem().toString()), new Filter.FilterListener()
                    {
                        @Override
                        public void onFilterComplete(int count)
                        {
                            tvNoItems.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
                            // Setting the adapter again makes the list redraw with the cursor the
                            // filter swapped in.
                            listViewLogs.setAdapter(dataAdapter);
                        }
                    });
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        dbHelper = new LogsDbHelper(this);
        try
        {
            // An open failure is logged and closes the screen, which has nothing to show.
            dbHelper.open();
        }
        catch(SQLException sqle)
        {
            sqle.printStackTrace();
            finish();
            return;
        }

        // fetchAllLogs returns a cursor already on its first row, newest date first; the adapter
        // reads its columns by name.
        dataAdapter = new LogsAdapter(this, dbHelper.fetchAllLogs());
        if(dataAdapter == null)
            return;

        // The constraint is a value string from hashmapFilter; Integer.valueOf throws an uncaught
        // NumberFormatException for a non-numeric value, a group of NONE makes the helper return
        // every log, and a SQLException leaves the returned cursor null.
        dataAdapter.setFilterQueryProvider(new FilterQueryProvider()
        {
            public Cursor runQuery(CharSequence constraint)
            {
                Cursor cursor = null;
                try
                {
                    LogsInfo.ENUM_LOGS_INFO_GROUP enumGroup;
                    enumGroup = LogsInfo.ENUM_LOGS_INFO_GROUP.fromInt(Integer.valueOf(constraint.toString()));
                    cursor = dbHelper.fetchLogsByGroup(enumGroup);
                }
                catch(SQLException sqle)
                {
                    sqle.printStackTrace();
                }
                return cursor;
            }
        });

        tvNoItems = (TextView)findViewById(R.id.textView_logs_no_item);
        // The empty-state label starts from the initial unfiltered cursor; each filtering updates it.
        if(dataAdapter.getCount() > 0)
            tvNoItems.setVisibility(View.GONE);
        else
            tvNoItems.setVisibility(View.VISIBLE);

        ListView listViewLogs = (ListView)findViewById(R.id.listView_log_list);
        if(listViewLogs == null)
            return;

        listViewLogs.setAdapter(dataAdapter);
    }

    @Override
    protected void onDestroy()
    {
        // Closes the adapter's current cursor and the database that supplies the cursors.
        if(dataAdapter != null)
            dataAdapter.changeCursor(null);
        dbHelper.close();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Home is the up arrow enabled in onCreate and simply closes the screen.
        switch(item.getItemId())
        {
        case R.id.menu_logs_refresh:
            doRefreshLogs();
            return true;

        case R.id.menu_logs_clear:
            doClearLogs();
            return true;

        case android.R.id.home:
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Restarts the screen by finishing and starting the same intent with transitions suppressed on
     * both sides, so onCreate reopens the database and queries again; the filter selection starts
     * over.
     */
    private void doRefreshLogs() {
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    private void doClearLogs()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Offers three choices: delete everything, delete only the spinner's current category, or
        // cancel, whose null listener just dismisses the dialog.
        builder.setTitle(R.string.app_title)
        .setMessage(R.string.alert_logs_ask_clear_list)
        .setPositiveButton(R.string.button_delete_all, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dbHelper.deleteAllLogs();
                // Now with delete...we need to refresh the activity

                // Refreshing...
                doRefreshLogs();
            }
        })
        .setNeutralButton(R.string.button_delete_category, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Resolves the selected label to its group; when that group is NONE,
                // deleteLogsByGroup removes every log.
                LogsInfo.ENUM_LOGS_INFO_GROUP enumLogsInfoGroup = LogsInfo.ENUM_LOGS_INFO_GROUP.fromInt(Integer.valueOf(hashmapFilter.get(spinnerFilter.getSelectedItem().toString())));
                dbHelper.deleteLogsByGroup(enumLogsInfoGroup);

                // Refreshing...
                doRefreshLogs();
            }
        })
        .setNegativeButton(R.string.button_cancel, null)
        .create().show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getSupportMenuInflater().inflate(R.menu.activity_logs, menu);

        // Set the menu item labels here.
        MenuItem menuItemRefresh = menu.findItem(R.id.menu_logs_refresh);
        menuItemRefresh.setTitle(R.string.menu_logs_refresh);

        MenuItem menuItemClear = menu.findItem(R.id.menu_logs_clear);
        menuItemClear.setTitle(R.string.menu_logs_clear);

        // On API 10 and below the dark icon variants replace the inflated icons.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1)
        {
            menuItemRefresh.setIcon(R.drawable.ic_refresh_dark);
            menuItemClear.setIcon(R.drawable.ic_clear_dark);
        }

        return true;
    }
}
