package com.cyvivik.mobilesecurity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import com.actionbarsherlock.view.MenuItem;

import java.util.List;
import java.util.Scanner;

/**
 * 
 * List of numbers which belong to blacklist or whitelist
 */
public class BlockerNumbersList extends BaseListActivity {

    /**
     * These are static, so they keep the last list's values if the activity starts without extras.
     * The next launch with extras overwrites them.
     */
    private static int listDirection;
    private static int listId;
    private static String listName;

    /**
     * Request codes for startActivityForResult, told apart in onActivityResult.
     */
    private final int CONTACT_PICK = 0;
    private final int CONTACT_MANUALLY = 1;

    private BlockerDataBaseDataSource datasource;

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    
        actionBar.setDisplayHomeAsUpEnabled(true);
        
        // No color hint for scrollview
        getListView().setCacheColorHint(Color.TRANSPARENT);
        
        // Set background color
        getListView().setBackgroundResource(R.drawable.background2);

        
        // Extract params sent by the calling activity - direction, list id and listName
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The extras arrive as strings. parseInt throws if direction or id is missing or not
            // numeric.
            listDirection = Integer.parseInt(extras.getString("blocker_list_direction"));
            listId = Integer.parseInt(extras.getString("blocker_list_id"));
            listName = extras.getString("blocker_list_name");
        }
        
        // Without a list name no database is opened and datasource stays null, which addNumber and
        // onDestroy check.
        if (listName == null || listName.length() == 0)
            return;

        
        // Create summary text
        String key = "blocker_listnumber_tit_" + listName + "_" + String.valueOf(listDirection);
        // The subtitle is looked up by resource name. For example, black_list with direction 1
        // gives blocker_listnumber_tit_black_list_1. That string must exist, or getText throws.
        actionBar.setSubtitle(getResources().getText(getResources().getIdentifier(key, "string", getClass().getPackage().getName())));

        
        // Load list from database
        datasource = new BlockerDataBaseDataSource(this);
        // Closed again in onDestroy.
        datasource.open();

        List<TableNumber> values = datasource.getAllNumbers(listName, listDirection);

        setListAdapter(new BlockerNumbersListAdapter(this, values));        
    }


    /**
     * Add new number to the list
     * Insert validation
     * @param listId
     * @param dir
     * @param typedNumber
     */
    private void addNumber(int listId, int dir, String typedNumber) {
        final String number = typedNumber.replace(" ", "");
        BlockerNumbersListAdapter listAdapter = (BlockerNumbersListAdapter) getListAdapter();
        
        // No list loaded
        if (datasource == null) {
        	return;
        }

        
        // Check if number already exists in another list of this direction
        final TableNumber delNumber = datasource.isInOtherListThisDir(listId, dir, number);

        // Check duplicity in list
        if (datasource.checkDuplicity(listId, number)) {
        	
            // A duplicate in this list takes precedence over a conflict with another list. In that
            // case nothing is added.
            MobileSecurityApp.showAlertMessageIcon (android.R.drawable.ic_dialog_alert, 
                    this, R.string.app_title, R.string.toast_remote_control_lists_add_already_exists);
	    		 
        // Number was found in another list of this direction
        } else if (delNumber != null) {
            // The number is already in the other kind of list for this direction. Yes moves it
            // here, No adds it here and leaves the other entry, and Cancel adds nothing.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            
            // Lists 1 and 2 are blacklists, so the conflict is with a whitelist
            if (listId != 1 && listId != 2)
                builder.setMessage(String.format(getString(R.string.blocker_number_list_add_bl_list_contains), number));
            else
                builder.setMessage(String.format(getString(R.string.blocker_number_list_add_wl_list_contains), number));

            
            builder.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Del number from the other list
                    datasource.delNumber(delNumber, listAdapter);                       

                    TableNumber newNumber = new TableNumber(listId, number, 1, 1, 1);
                    
                    Long result = datasource.addNumber(newNumber, listAdapter);

                    // addNumber passes on the insert result, which is -1 when SQLite fails.
                    if (result == -1)
                    	// Alert
                    	MobileSecurityApp.showAlertMessage(getApplicationContext(),
                                R.string.alert_operation_failed_tit, R.string.alert_operation_failed_txt);
                }
            });

            
            builder.setNeutralButton(R.string.button_no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    TableNumber newNumber = new TableNumber(listId, number, 1, 1, 1);
                    
                    Long result = datasource.addNumber(newNumber, listAdapter);

                    if (result == -1)
                        // Alert
                        MobileSecurityApp.showAlertMessage(getApplicationContext(),
                                R.string.alert_operation_failed_tit, R.string.alert_operation_failed_txt);
                    }
            });

            
            builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            
            builder.show();

        // No number in another list of this direction
        } else {
            TableNumber newNumber = new TableNumber(listId, number, 1, 1, 1);
            
            Long result = datasource.addNumber(newNumber, listAdapter);
            if (result == -1)
                // Alert
                MobileSecurityApp.showAlertMessage(getApplicationContext(),
                        R.string.alert_operation_failed_tit, R.string.alert_operation_failed_txt);
        }
    }

    
    /**
     * Processed data which was added manually or through the contact search
     *
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result canceled
        if (resultCode == Activity.RESULT_CANCELED)
            return;

        switch(requestCode) {
            // Numbers chosen through the contacts picker
            case CONTACT_PICK:
                Log.d("resCode", Integer.toString(resultCode));

                // An empty selection arrives as an empty string, so the scanner yields nothing and
                // no number is added.
                String output = data.getStringExtra(BlockerListPickerActivity.EXTRA_PICKED_CONTACTS);

                // Number splitter
                Scanner numbers = new Scanner(output);
                numbers.useDelimiter(";");

                // Loop all new numbers
                while (numbers.hasNext()) {
                    String num = numbers.next();

                    Log.d("NUMBER", num);

                    // Each number runs the full check on its own, so a conflict dialog can open
                    // for several numbers in turn.
                    addNumber(listId, listDirection, num);
                }
                
                break;

                
            // Manually added number
            case CONTACT_MANUALLY:
                // The manual screen returns the number under the "phone" extra. Without it nothing
                // is added.
                if (data != null && data.hasExtra("phone")) {
                    String numberToAdd = data.getStringExtra("phone");

                    addNumber(listId, listDirection, numberToAdd);
                }
                
                break;
        }
    }


    /**
     * React on click
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        
        switch (item.getItemId()) {
            // Back to main screen of activity
            case android.R.id.home:
                finish();
                return true;

            // Manual choice of contacts
            case R.id.menu_blocker_lists_add_item_contacts:
                intent = new Intent(this, BlockerListPickerActivity.class);
                startActivityForResult(intent, CONTACT_PICK);
                
                break;

                
            // Modal activity for manual insertion a number into list
            case R.id.menu_blocker_lists_add_item_manually:
                intent = new Intent(this, BlockerNumbersListAddManual.class);
                startActivityForResult(intent, CONTACT_MANUALLY);
                
                break;
        }

        return super.onOptionsItemSelected(item);
    }
    
    
	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		getSupportMenuInflater().inflate(R.menu.activity_blocker_lists_editor, menu);
		
		// On older devices use the dark add icon and a text title
		if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {		
			MenuItem i = menu.findItem(R.id.menu_blocker_lists_add_item);
			i.setIcon(R.drawable.ic_add_dark);
			i.setTitle(R.string.menu_add);
		}
		
		return true;
	}
	

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // datasource is null when onCreate returned early without a list name.
        if (datasource != null)
            datasource.close();
    }
}
