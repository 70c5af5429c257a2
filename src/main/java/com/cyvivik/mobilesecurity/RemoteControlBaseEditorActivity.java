/*
 * Acts as a base list screen for editing a stored list of phone numbers. A subclass calls
 * doInitEditor with a file name, which opens a RemoteControlPhoneListStore on that file and shows
 * its list through a RemoteControlPhoneListAdapter. Numbers come from the contact picker or the
 * manual editor activity; the results arrive in onActivityResult and go through doAddItemToList,
 * which formats the number and rejects duplicates. Deletion asks for confirmation first. After
 * every add or delete the adapter is notified and store.onChanged is called. doInitEditor must run
 * before any add or delete, since both use store and adapter.
 */
package com.cyvivik.mobilesecurity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteControlBaseEditorActivity extends BaseListActivity {
    private RemoteControlPhoneListAdapter adapter;
    private RemoteControlPhoneListStore store;
    
    /**
     * These request codes tell the two picker results apart in onActivityResult.
     */
    private static final int CONTACT_PICKER_RESULT = 99;
    private static final int MANUAL_EDITOR_PICKER_RESULT = 98;

    /**
     * Resolves the file name against the app's private files directory and hands the full path to
     * the store.
     */
    protected void doInitEditor(String strDataFile)
    {
        File data_file = new File(this.getFilesDir(), strDataFile);
        
        this.store = new RemoteControlPhoneListStore(data_file.toString());
        if (this.store != null)
        {
        	// The adapter shows the list returned by store.getList, and all later adds and removes
        	// go through this adapter.
        	this.adapter = new RemoteControlPhoneListAdapter(this, this.store.getList());
        	if( this.adapter != null)
        	{
        		this.setListAdapter(this.adapter);
        	}
        }  	
    }
	
	@Override
	public void onBackPressed ()
	{
		super.onBackPressed();
		finish();
	}

	/**
	 * The lists' menu: add from contacts or by hand; Up closes the editor.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.activity_remote_control_lists_editor, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		case R.id.menu_remote_control_lists_add_item_contacts:
			doPickNumberFromContacts(this);
			return true;
		case R.id.menu_remote_control_lists_add_item_manually:
			doPickNumberManually(this);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

    protected void doPickNumberFromContacts(Context context)
    {
        // Picks from phone-number rows, so the returned URI names one number, not a whole contact.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(intent, CONTACT_PICKER_RESULT);      	
    }
    
    protected void doPickNumberManually(Context context)
    {
        Intent intent = new Intent(context, RemoteControlManualPhoneNumberEditor.class);
        startActivityForResult(intent, MANUAL_EDITOR_PICKER_RESULT);      	
    }
    
    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) 
    {
    	super.onActivityResult(reqCode, resultCode, data);
    	// Results from other request codes, or with a result other than RESULT_OK, are ignored.
    	switch (reqCode) 
    	{ 
    	case CONTACT_PICKER_RESULT:
    		if (resultCode == Activity.RESULT_OK) 
    		{    
    	        if (data != null) 
    	        {              
    	        	Uri uri = data.getData();
    	        	Cursor cursor = null;
    	        	
	    	        if (uri != null) 
	    	        {     				   
	    				try {
	    					// Column order fixes the indexes read below: 0 is the number and 1 is
	    					// the display name. The finally block closes the cursor even when the
	    					// query or the add throws.
	    					cursor = getContentResolver().query(uri, 
	    							new String[]{ ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME }, null, null, null);
	    	    			
				        	// Only the first row is used, and an empty cursor adds nothing.
				        	if (cursor != null && cursor.moveToFirst())				      
				            {
				                String number = cursor.getString(0);
				                String name = cursor.getString(1);
				                doAddItemToList(number,name);				                
				            }
						} finally {	    			
							if (cursor != null) 
							{
								cursor.close();
							}
						}
	    	        }
    	        }
    	    } break;	
    	case MANUAL_EDITOR_PICKER_RESULT:
    		if (resultCode == Activity.RESULT_OK) 
    		{    
    	        if (data != null) 
    	        {              
    	        	// The manual editor must return "phone". "contact" is optional and defaults to
    	        	// an empty string.
    	        	if (data.hasExtra("phone"))
    	        	{
    	        		String phone = "";
    	        		String contact = "";
    	                phone = data.getStringExtra("phone");
    	                if(data.hasExtra("contact"))
    	                {
    	                	contact = data.getStringExtra("contact");
    	                }
    	                doAddItemToList(phone, contact);
    	        	}
    	        }
    		}
    	}
    }   
    
    /**
     * Formats the number before the duplicate check, so entries are stored and compared in
     * formatted form. The order of steps is: build the item, add it to the adapter, refresh the
     * view, then let the store react through onChanged.
     */
    public void doAddItemToList(String strPhone,String strContact)
    {
    	JSONObject item = new JSONObject(); 

    	String strPhoneFormated = PhoneNumberUtils.formatNumber(strPhone);
    	
    	// A number already in the list is not added; the user sees an alert instead.
    	if (!this.store.isPhoneInList(strPhoneFormated)) 
    	{
    		try 
    		{
    			// If a put fails, the exception is only printed, and the item is still added with
    			// whatever keys were set.
    			item.put("phone",strPhoneFormated);
    			item.put("contact",strContact);
    		} catch (JSONException e) 
    		{
    			e.printStackTrace();
    		}
    		this.adapter.add(item);
    		this.adapter.notifyDataSetChanged();
    		this.store.onChanged();
    	}
    	else
    	{
    		MobileSecurityApp.showAlertMessageIcon(android.R.drawable.ic_dialog_alert,this,R.string.app_title,R.string.toast_remote_control_lists_add_already_exists);
    	}
    }
    
	/**
	 * Asks for confirmation before removing the item; a null item does nothing.
	 */
	public void doDeleteItemInList(final JSONObject item)
	{
		String strPhone = "";
		
		if (item != null)
		{
			try {
				// A missing "phone" key is only printed, and the message then shows an empty
				// number.
				strPhone = item.get("phone").toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
	    	String strMessage = String.format(getString(R.string.alert_remote_control_lists_remove_item), strPhone);
	    	AlertDialog alertDialog = new AlertDialog.Builder(this)
	  		.setMessage(strMessage)
	  		.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
	  			// Removal happens only on Yes. The No button has no listener, so it just closes
	  			// the dialog.
	  			public void onClick(DialogInterface dialog, int which) {
	  				adapter.remove(item);
	  				adapter.notifyDataSetChanged();
	  				store.onChanged();
	  			}
	  			})
	  		.setNegativeButton(R.string.button_no, null)
	  		.create();
	    	alertDialog.show();

		}
	}    
}
