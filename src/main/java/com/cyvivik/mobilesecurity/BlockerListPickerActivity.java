/*
 * Lets the user pick contacts that have a phone number and hands their numbers back to the caller
 * as one semicolon-joined string. getContacts supplies the visible contacts with a phone number,
 * sorted by name, and ContactsAdapter shows each with a checkbox, looking up its number through a
 * separate phone query. Taps add or remove numbers in selectedContacts, which bindView reads to
 * set each checkbox, and the save button joins that list into the EXTRA_PICKED_CONTACTS extra with
 * RESULT_OK. BlockerNumbersList splits the string on ';' and adds each number.
 */
package com.cyvivik.mobilesecurity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class BlockerListPickerActivity extends BaseListActivity {

    /**
     * BlockerNumbersList reads the result with this same key.
     */
    public static final String EXTRA_PICKED_CONTACTS = "picked";
    
    private ContactsAdapter adapter = null;
    /**
     * Keyed by phone number, not contact id, so two contacts whose last number is equal share one
     * entry and tick together.
     */
    public ArrayList<String> selectedContacts = new ArrayList<String>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_blocker_pick);
        
        Cursor cursor = getContacts();
        
        adapter = new ContactsAdapter(this, cursor);
        
        // Ties the cursor to the activity lifecycle, so the activity manages it rather than this
        // class closing it.
        startManagingCursor(cursor);

        setListAdapter(adapter);
        
        View saveButton = findViewById(R.id.blocker_btn_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            
            public void onClick(View v) {
                // Example: selection ["123", "456"] gives "123;456"; an empty selection gives "",
                // which the caller's Scanner reads as no numbers.
                String output = "";
                
                // Join picked numbers with ";"
                for (String number : selectedContacts) {
                    // indexOf finds the first match, which is this element because onListItemClick
                    // never adds a number already present, so only the last number gets no
                    // trailing ';'.
                    if (selectedContacts.indexOf(number) < selectedContacts.size() - 1)
                        output += (number + ";");
                    else
                        output += (number);
                }
                
                Intent intent = new Intent();
                intent.putExtra(BlockerListPickerActivity.EXTRA_PICKED_CONTACTS, output);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // v is the tapped row, so its checkbox is updated at once without rebinding the list.
        CheckBox tickSwitch = (CheckBox) v.findViewById(R.id.blocker_contact_picked);
   
        // Prepare contact ID
        Cursor cursor = (Cursor) adapter.getItem(position);
        String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
        
        // Looked up the same way as in bindView, so the value toggled here is the one bindView
        // tests for the tick.
        String number = adapter.getNumber(contactId);
        Log.d("NUMBER", number);
        
        Log.d("Position", number);
        
        if (selectedContacts.contains(number)) {
            selectedContacts.remove(number);
            tickSwitch.setChecked(false);
        } else {
            selectedContacts.add(number);
            tickSwitch.setChecked(true);        
        }
    }
   
    public class Contact {
        String ID;
        String name;
        String number;
        Bitmap image;
    }

    public Cursor getContacts() {
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        
        // Query fields
        String[] projection = new String[] {
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.HAS_PHONE_NUMBER
          };

        // Query condition
        String filter = ContactsContract.Contacts.IN_VISIBLE_GROUP + " = '1' "
                + "AND " + ContactsContract.Contacts.HAS_PHONE_NUMBER + ">'0'";
    
        // Returns _ID, DISPLAY_NAME and HAS_PHONE_NUMBER for contacts in visible groups with a
        // phone number, ordered by name with localized collation.
        return this.getContentResolver().query(uri, projection, filter, null,
            ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
    }


    /**
     * 
     * List adapter for contacts   
     */
    public class ContactsAdapter extends CursorAdapter {
        
        public LayoutInflater inflater = null;

        
        public ContactsAdapter(Context context, Cursor c) {
            super(context, c);
            inflater = LayoutInflater.from(context);    
        }

        
        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            TextView name = (TextView) view.findViewById(R.id.blocker_contact_name);
            TextView number = (TextView) view.findViewById(R.id.blocker_contact_number);
            CheckBox tickSwitch = (CheckBox) view.findViewById(R.id.blocker_contact_picked);

            Contact contact = new Contact();
            // Each bind runs getNumber, one extra phone query per row shown.
            contact.ID = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            contact.name= cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            contact.number = getNumber(contact.ID);

            // Rows are reused while scrolling, so the tick is reset from selectedContacts on every
            // bind.
            tickSwitch.setChecked(selectedContacts.contains(contact.number));
            
            name.setText(contact.name);
            number.setText(contact.number);
        }


        // Returns the last phone number of the contact
        private String getNumber(String id) {
            // Stays empty when the contact has no phone rows.
            String result = "";
            
            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
                            null, 
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", 
                            new String[] { id }, 
                            null);

            // Each row overwrites result, so for a contact with several numbers only the last one
            // returned is kept.
            while (phones.moveToNext()) {
                result = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            }
            phones.close();
            return result;
        }

         
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // attachToRoot is false because the list view adds the row itself.
            return inflater.inflate(R.layout.blocker_contact_picker_row, parent, false);
        }

    }
    
    
    
}
