/*
 * Runs first-run setup: the user creates a password, whose hash is saved as "pass_hash", and then
 * picks remote commands in a multi-choice dialog. Choosing "loc" turns on the geolocation
 * preference. Choosing "wipe" opens the system device admin request, and onActivityResult records
 * the answer and finishes. passwordWasSet links these steps to onStop, which clears the
 * "first_run" flag only after a password was stored.
 */
package com.cyvivik.mobilesecurity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.ArrayList;

public class FirstRunActivity extends BaseActivity {
	
	/**
	 * Request code that ties the device admin screen's result to onActivityResult.
	 */
	private static final int REQ_CODE_ALLOW_ADMIN = 0;
	
	String strPassHash;
	/**
	 * Set by the Create and Cancel buttons and read in onStop to decide whether setup counts as
	 * done.
	 */
	boolean passwordWasSet;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        doPasswordCreateNew();

    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    private void doPasswordCreateNew() {

		LayoutInflater editInflater = LayoutInflater.from(this);
        View initView = editInflater.inflate(R.layout.alert_password_new, null);
        // The buttons are built with null listeners and rewired in onShow, where getButton can
        // reach them. A listener set directly on a button replaces the dialog's own click
        // handling, so the dialog no longer dismisses itself and Create can stay disabled.
        final AlertDialog passwordCreate = new AlertDialog.Builder(this)
        .setTitle(R.string.alert_password_new_label)
        .setView(initView)
        .setPositiveButton(R.string.button_create, null)
        .setNegativeButton(R.string.button_cancel, null)
        .create();
        
        // show dialog and handle OK/Cancel buttons actions after view is shown
        passwordCreate.setOnShowListener(new DialogInterface.OnShowListener() {
        	
        	@Override 
        	public void onShow(DialogInterface dialog) {
        		
	            final EditText editPass = (EditText) passwordCreate.findViewById(R.id.password_new_edit_pwd);
	            final CheckBox checkShowPass = (CheckBox) passwordCreate.findViewById(R.id.password_new_check_show_password);
	            final Button buttonCreate = passwordCreate.getButton(AlertDialog.BUTTON_POSITIVE);
	            final Button buttonCancel = passwordCreate.getButton(AlertDialog.BUTTON_NEGATIVE);
	            // If a view is missing, setup stops here and the buttons keep their default
	            // dismiss behaviour.
	            if (editPass == null || buttonCreate == null || checkShowPass == null) {
	            		return;
	            }
	            
	            buttonCreate.setEnabled(false);

	            /* after 400 msec, show virtual keyboard */
	            editPass.postDelayed(new Runnable() {
	                @Override
	                public void run() {
		                InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		                imgr.hideSoftInputFromWindow(editPass.getApplicationWindowToken(), 0);
		                imgr.showSoftInput(editPass, 0);
	                }
	            }, 400);
	            
	            editPass.addTextChangedListener(new TextWatcher() {
					@Override
					public void afterTextChanged(Editable arg0) {
						// Create is enabled only at four or more characters: "abc" keeps it
						// disabled, "abcd" enables it, and deleting back to three disables it
						// again.
						if (editPass.length() >= 4) buttonCreate.setEnabled(true);
						else buttonCreate.setEnabled(false);
					}
					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {}
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {}
	            });
	            
	            checkShowPass.setOnClickListener( new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    if(checkShowPass.isChecked()) {
	                        editPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
	                    }
	                    else {
	                        editPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	                    }
	                    // Changing the input type can move the cursor, so it is put back after the
	                    // last character.
	                    editPass.setSelection(editPass.length());
	                }
	            });
	            
	            buttonCreate.setOnClickListener( new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                	 // Only the hash of the typed password is kept; the plain text is not
	                	 // written to preferences.
	                	 strPassHash = MobileSecurityApp.getHash(editPass.getText().toString());
	                	 
	                	 SharedPreferences.Editor edittor = sharedPrefs.edit();
	        	        	edittor.putString("pass_hash", strPassHash);
	        	        	edittor.commit();		
	                    // The password dialog is closed before the commands dialog opens, and
	                    // passwordWasSet is raised so onStop will clear first_run.
	                    passwordCreate.dismiss();
	                    passwordWasSet = true;
	                    
	                    doSetRemoteCommands();
	                    
	                }
	            });
	            
	            buttonCancel.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View view) {
	                    passwordWasSet = false;
	                    passwordCreate.dismiss();
	                    // Cancelling leaves the activity without a password and without touching
	                    // first_run.
	                    finish();
	                }
	            });
        		
        	}
        });
        
        // everything is set up, now show the dialog   
        passwordCreate.show();
        
	}
    
    public void doSetRemoteCommands() {
		// Holds the indices of checked items in the order they were checked; it starts empty
		// because the null checked array means no item starts checked.
		final ArrayList<Integer> listOfCommands = new ArrayList<Integer>();
		AlertDialog.Builder builderSetCommands = new AlertDialog.Builder(this)
           .setTitle(R.string.remote_control_commands_dialog_title)
           .setMultiChoiceItems(R.array.remote_control_commands_dialog_strings, null,
                      new DialogInterface.OnMultiChoiceClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which,
                       boolean isChecked) {
                   if (isChecked) listOfCommands.add(which);
                   else if (listOfCommands.contains(which)){
                	   // Removes by value, not position. With [0, 2] checked, unchecking item 2
                	   // needs remove(Integer 2) to leave [0]; remove(int 2) would look for a
                	   // third element and throw.
                	   listOfCommands.remove(Integer.valueOf(which));
                   }
               }
           })
           .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int id) {
            		 // Each checked index is looked up in this parallel values array, and values
            		 // other than "loc" and "wipe" change nothing.
            		 String[] cmdsValues = getResources().getStringArray(R.array.remote_control_commands_dialog_values);
            		 Context ctx = getApplicationContext();
            		 SharedPreferences.Editor edittor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
            		 
            		 boolean askedAdmin = false;
            		 for (Integer currentCmd : listOfCommands) {
                    	
            	        	if (cmdsValues[currentCmd].equals("loc")) edittor.putBoolean("remote_control_use_geoloc", true);
            	        	else if (cmdsValues[currentCmd].equals("wipe")) {
        			    			Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        					    intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
        					            new ComponentName(getApplicationContext(),
        					            		DeviceAdminChangeReceiver.class));
        					    intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
        					            getApplicationContext().getString(R.string.prefs_remote_control_use_admin_explanation));
        					    // The admin screen runs as a separate activity, and its result
        					    // arrives in onActivityResult under REQ_CODE_ALLOW_ADMIN.
        					    startActivityForResult(intent, REQ_CODE_ALLOW_ADMIN);
        					    askedAdmin = true;
            	        		
            	        	}
                        
                    }
            	        // The geolocation choice is committed here whether or not the admin
            	        // request is pending.
            	        edittor.commit();
            	        // with the admin request open, onActivityResult finishes
            	        if (!askedAdmin) finish();
           	
                }
           });
		
		builderSetCommands.create().show();
	}
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
	        final Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    switch (requestCode) {
	        case REQ_CODE_ALLOW_ADMIN:
	    	    		Context ctx = getApplicationContext();
	    	 		SharedPreferences.Editor edittor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		 		// The admin flag is set only when the user accepted; a refusal still commits and
		 		// finishes, leaving the flag as it was.
		 		if (resultCode == Activity.RESULT_OK) {
		 			edittor.putBoolean("remote_control_use_admin", true);
	            	        
		 		}
		 		
		 		edittor.commit();
		 		finish();
		 		break;
	    }
	}
	
	@Override
    protected void onStop() {
        super.onStop();
        
        // first_run is cleared once a password was set; without one the first run comes again.
        if (!passwordWasSet)
        	return;
        // onStop also runs when the admin request screen covers this activity, so first_run is
        // cleared as soon as a password exists, not only at the end of setup.
        SharedPreferences.Editor edittor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        edittor.putBoolean("first_run", false);
    	edittor.commit();

    }
	
}
