/*
 * Builds the app's settings screen from an XML preference resource and keeps dependent items in
 * step with the stored password hash, which is held in the `strPassHash` field. That field is read
 * from preferences in `onCreate`, changed by the create/change/remove password dialogs, and
 * re-read whenever `pass_hash` changes. The `onUpdate…` helpers then enable or relabel the items
 * that need a password. The activity is its own shared-preference listener between `onResume` and
 * `onPause`, so preference writes made while it is in the foreground come back through
 * `onSharedPreferenceChanged`. Device-admin requests return through `onActivityResult`. `onStop`
 * sends a settings snapshot to the portal when the portal is enabled and a network is available.
 */
package com.cyvivik.mobilesecurity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.cyvivik.mobilesecurity.simchange.SimChangeController;

import java.util.HashMap;

/**
 * Each `findPreference` key used below must exist in `R.xml.preferences`. Apart from "about", a
 * missing key gives null and the next call or cast throws `NullPointerException`.
 */
public class PrefsActivity extends SherlockPreferenceActivity implements
									    OnSharedPreferenceChangeListener {
	
	/**
	 * Default shared preferences; assigned in `onCreate` before any helper or dialog reads it.
	 */
	private SharedPreferences sharedPrefs;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		
		// Must come before every `findPreference` call; until the resource is added, the lookups
		// find nothing.
		addPreferencesFromResource(R.xml.preferences); 
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setSubtitle(getString(R.string.menu_settings));						        
		// A transparent cache hint lets the list scroll over the window background without a solid
		// fill colour.
		getListView().setCacheColorHint(Color.TRANSPARENT);
		
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		// Only this item is null-checked; the other lookups assume their key exists.
		final Preference aboutItem = findPreference("about");
		if(aboutItem != null) {
			aboutItem.setTitle(getString(R.string.app_name) + " " 
							   +MobileSecurityApp.getVersion(getApplicationContext()));
			aboutItem.setOnPreferenceClickListener(new OnPreferenceClickListener() {				
				@Override
				public boolean onPreferenceClick(Preference preference) {
					// Opens the link string from resources with `ACTION_VIEW`; returning true
					// marks the click as handled.
					String strLink = getString(R.string.company_link);
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(strLink));
					startActivity(i);
					return true;
				}
			});
		}				
				
		//Password editor
		strPassHash = sharedPrefs.getString("pass_hash", "");
		// `strPassHash`, read just above, decides both the click target and the title shown; an
		// empty string means no password is set.
		Preference passItem = findPreference("pass_editor");
		passItem.setOnPreferenceClickListener(new OnPreferenceClickListener() {			
			@Override
			public boolean onPreferenceClick(Preference preference) {			
				// With a stored hash, the change/remove dialog opens; with "" the create dialog
				// opens.
				if(strPassHash.length() > 0)				
					doPasswordChangeExisting();				
				else					
					doPasswordCreateNew();
				return true;
			}
		});
		// The same title and summary choice is repeated in `onSharedPreferenceChanged` when
		// `pass_hash` changes.
		if(strPassHash.length() == 0)	{
			passItem.setTitle(R.string.prefs_password_editor_create);
			passItem.setSummary(R.string.prefs_password_editor_create_sum);
		} else {
			passItem.setTitle(R.string.prefs_password_editor_change);
			passItem.setSummary(R.string.prefs_password_editor_change_sum);
		}		
		
		//Password use on whole app
		onUpdatePasswordUseForWholeApp();		
		
		//Password autolock
		String[] arrAutoLockLabels = getResources().getStringArray(R.array.password_lock_interval_strings);
        // Labels and values are paired by index. The label array must have at least as many
        // entries as the value array, or the loop throws `ArrayIndexOutOfBoundsException`.
        String[] arrAutoLockValues = getResources().getStringArray(R.array.password_lock_interval_values);		
		hashmapAutoLockLabel = new HashMap<String, String> ();
		for(int i=0;i<arrAutoLockValues.length;i++) {
			// Maps a stored interval value to its display text, e.g. value "10" to the label at
			// the same index.
			hashmapAutoLockLabel.put(arrAutoLockValues[i], arrAutoLockLabels[i]);
		}
		// Must run after the map is built; with a null map, `onUpdatePasswordAutoLock` skips
		// setting the title.
		onUpdatePasswordAutoLock();		
		
		onUpdateSimChange();		
		// Starts or stops SIM watching as the checkbox toggles. Returning true lets the preference
		// store the new value, which then reaches `onSharedPreferenceChanged` and
		// `onUpdateSimChange`.
		findPreference("sim_card_change_enabled").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {			
				SimChangeController ctrl = SimChangeController.getInstance();				
				boolean bEnable = ((Boolean) newValue).booleanValue();
				
				if(bEnable)
					ctrl.startSIMChangeWatching(getApplicationContext());
				else
					ctrl.stopSIMChangeWatching(getApplicationContext());				
				return true;
			}
		});
		
		
		// Uninstall blocking is only offered once a password exists.
		onUpdateUninstallationBlock();
		
		
		final EditTextPreference backupPreference = (EditTextPreference)findPreference("backup_contacts_location");        
        // Single-line editing keeps the path from containing newlines.
        backupPreference.getEditText().setSingleLine(true);
        backupPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				String strMyValue = (String)newValue;
				// Inputs under 4 characters are rejected; returning false leaves the old stored
				// value untouched.
				if(strMyValue.length() < 4) { //too short for a usable location
					MobileSecurityApp.showAlertMessage(PrefsActivity.this, 
													   R.string.app_title, 
													   R.string.prefs_backup_contacts_location_is_short);
					return false;
				}										
				Editor ed = preference.getEditor();			
				// Normalises to a leading and trailing slash, e.g. "backup" becomes "/backup/" (6
				// characters become 8).
				if(!strMyValue.startsWith("/")) strMyValue = "/" + strMyValue;
				if(!strMyValue.endsWith("/")) strMyValue += "/";							
				// Reserved-character checking runs on the normalised path, so the added slashes
				// are part of what is checked.
				if(!MobileSecurityApp.checkReservedChars(strMyValue, true)) {							
					MobileSecurityApp.showAlertMessage(PrefsActivity.this, 
													   R.string.app_title, 
													   R.string.prefs_backup_contacts_location_wrong_chars);
					return false;
				}
				// If normalising changed the length, the normalised path is written directly and
				// false is returned, so the preference does not overwrite it with the raw input.
				// For example, "/data/" is unchanged and is accepted as typed.
				if(strMyValue.length() != newValue.toString().length()) {
					ed.putString("backup_contacts_location",strMyValue);
					boolean b = ed.commit();
					if(b == false) {								
						MobileSecurityApp.showAlertMessage(PrefsActivity.this, 
														   R.string.app_title, 
														   R.string.prefs_backup_contacts_location_save_error);
					} 
					// False is returned even after a successful commit, because the value was
					// already written by hand above.
					return false;
				} else {
					return true;
				}
			}
		});
        
	} 
	
	//SIM change
	private void onUpdateSimChange() {		
		// The phone input type gives a number keypad for the supervisor number.
		EditTextPreference smsPreference = (EditTextPreference)findPreference("sim_card_supervisor_number");		
        smsPreference.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);        
        // The number can only be edited while SIM change watching is on (default off).
        smsPreference.setEnabled(sharedPrefs.getBoolean("sim_card_change_enabled", false));
	}
	
	//Uninstallation block
	private void onUpdateUninstallationBlock() {		
		// Blocking uninstall is disabled until a password hash exists, since the remove path also
		// resets `block_uninstall`.
		CheckBoxPreference prefBlockUninst = (CheckBoxPreference)findPreference("block_uninstall");
		boolean bPasswordPresent = (strPassHash.length() > 0);
		prefBlockUninst.setEnabled(bPasswordPresent);		
	}
	
	//Password create
	private String strPassHash;
	/**
	 * Shows the create-password dialog. Buttons are given null listeners and real handlers are
	 * attached in `onShow`, because `getButton` returns the buttons only once the dialog is shown.
	 * Replacing the button's click listener keeps the dialog open until it calls `dismiss()`.
	 */
	private void doPasswordCreateNew() {			
		
		View v = LayoutInflater.from(this).inflate(R.layout.alert_password_new, null);		
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.alert_password_new_label).
										 setView(v).							
										 setPositiveButton(R.string.button_create, null).
										 setNegativeButton(R.string.button_cancel, null);
		final AlertDialog alertDialog = builder.create();
		
		alertDialog.setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				final EditText editPass 		   = (EditText)alertDialog.findViewById(R.id.password_new_edit_pwd);
				final CheckBox checkShowPassword   = (CheckBox)alertDialog.findViewById(R.id.password_new_check_show_password);
				final Button   buttonCreate 	   = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
				
				// If the inflated layout lacks any expected view, the dialog stays up without
				// validation or save behaviour.
				if(editPass == null || buttonCreate == null || checkShowPassword == null)
					return;
				
				// Create stays disabled until the text watcher sees at least 4 characters.
				buttonCreate.setEnabled(false);
				
				// After 400 ms the soft keyboard is hidden and shown again for the password field,
				// so it opens on that field once the dialog window is up.
				editPass.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						InputMethodManager mgr = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);				
						mgr.hideSoftInputFromWindow(editPass.getApplicationWindowToken(), 0);
						mgr.showSoftInput(editPass, 0);
					}
				}, 400);				
								
				
				editPass.addTextChangedListener(new TextWatcher(){
			        public void afterTextChanged(Editable s) { 			        	
			        	// E.g. 3 characters keep Create disabled; typing a 4th enables it.
			        	buttonCreate.setEnabled(editPass.length() >= 4);
			        }
			        public void beforeTextChanged(CharSequence s, int start,
			            int count, int after){					        	
			        }
			        public void onTextChanged(CharSequence s, int start,
			            int before, int count){					        	
			        }
				});	
										
				checkShowPassword.setOnClickListener(new View.OnClickListener() {
					 public void onClick(View arg0) {		
				         if(checkShowPassword.isChecked()) {
				        	 // Switches between visible and masked password input.
				        	 editPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				         } else {
				        	 editPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				         }				         
				         // Puts the cursor back at the end after the input type change.
				         editPass.setSelection(editPass.length());
				     }
				});
				
				
	        	buttonCreate.setOnClickListener(new View.OnClickListener() {    
				     public void onClick(View arg0) {				        	
				        // Updates the field first. The commit below fires
				        // `onSharedPreferenceChanged`, which re-reads `pass_hash` and re-enables
				        // the items that depend on a password.
				        strPassHash = MobileSecurityApp.getHash(editPass.getText().toString());				        
				        Editor ed = sharedPrefs.edit();
				        ed.putString("pass_hash", strPassHash);
				        // The entered text is also stored as `pass_plain`, which
				        // `sendUpdatesToServer` reads and sends as part of the portal data.
				        ed.putString("pass_plain", editPass.getText().toString());
				        ed.commit();
				        
				        MobileSecurityApp.showAlertMessageIcon(android.R.drawable.ic_dialog_info,
				        									   PrefsActivity.this, R.string.app_title, 
				        									   R.string.toast_password_ok_create);
				        alertDialog.dismiss();
				        
				     }
				});
			}
		});
		
		alertDialog.show();
	}
	
	//Password change
	private void doPasswordChangeExisting() {			
		
		// Shows the change dialog with three buttons. Change replaces the password, Remove (the
		// neutral button) deletes it, and Cancel keeps the builder's default dismiss.
		View v = LayoutInflater.from(this).inflate(R.layout.alert_password_change, null);		
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.alert_password_change_label).
										 setView(v).							
										 setPositiveButton(R.string.button_change, null).
										 setNeutralButton(R.string.button_remove, null).
										 setNegativeButton(R.string.button_cancel, null);
		final AlertDialog alertDialog = builder.create();
		
		alertDialog.setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				final EditText editPassOld	 	   = (EditText)alertDialog.findViewById(R.id.password_change_edit_old_pwd);
				final EditText editPassNew 		   = (EditText)alertDialog.findViewById(R.id.password_change_edit_new_pwd);
				final CheckBox checkShowPassword   = (CheckBox)alertDialog.findViewById(R.id.password_change_check_show_password);
				final Button   buttonChange 	   = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
				final Button   buttonRemove   	   = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
				
				if(editPassOld == null || editPassNew == null 
					|| buttonChange == null || buttonRemove == null 
					|| checkShowPassword == null)
					return;
				
				// Both actions start disabled; the shared watcher enables them by field length.
				buttonChange.setEnabled(false);
				buttonRemove.setEnabled(false);
								
				editPassOld.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						InputMethodManager mgr = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);					
						mgr.hideSoftInputFromWindow(editPassOld.getApplicationWindowToken(), 0);
						mgr.showSoftInput(editPassOld, 0);				
					}
				}, 400);				
								
				TextWatcher txtWatcher =  new TextWatcher(){
			        public void afterTextChanged(Editable s) { 			        	
			        	int lenOld = editPassOld.length();
				        int lenNew = editPassNew.length();				        				        	
				        // Change needs both fields at 4 or more characters, Remove only the old
				        // one. E.g. old 5 and new 2 enables Remove only.
				        boolean bLensOK = (lenOld >= 4 && lenNew >= 4);
				        buttonChange.setEnabled(bLensOK);
				        buttonRemove.setEnabled(lenOld >= 4);
			        }
			        public void beforeTextChanged(CharSequence s, int start,
			            int count, int after){					        	
			        }
			        public void onTextChanged(CharSequence s, int start,
			            int before, int count){					        	
			        }
				};
				
				// One watcher on both fields, so editing either re-evaluates both buttons.
				editPassOld.addTextChangedListener(txtWatcher);	
				editPassNew.addTextChangedListener(txtWatcher);	
										
				checkShowPassword.setOnClickListener(new View.OnClickListener() {
					 public void onClick(View arg0) {		
				         if(checkShowPassword.isChecked()) {
				        	 editPassOld.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				        	 editPassNew.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				         } else {
				        	 editPassOld.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				        	 editPassNew.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				         }				         
				         editPassOld.setSelection(editPassOld.length());
				         editPassNew.setSelection(editPassNew.length());
				     }
				});
				
				
	        	buttonChange.setOnClickListener(new View.OnClickListener() {    
				     public void onClick(View arg0) {				        	 
				    	Editable editableOldPass = editPassOld.getText();
				    	String strOldPassHash = MobileSecurityApp.getHash(editableOldPass.toString());				        	 
				    	// Checks the old password by hashing the entry and comparing it to
				    	// `strPassHash`. On mismatch both fields are cleared, focus returns to the
				    	// old field and the dialog stays open.
				    	if(!strOldPassHash.equals(strPassHash)) {			        		
				    		MobileSecurityApp.showAlertMessage(PrefsActivity.this, R.string.app_title, 
				    										   R.string.toast_password_old_wrong);
				    		editPassOld.setText("");
				    		editPassNew.setText("");				    		
				    		editPassOld.requestFocus();
				    		return;
				    	}
				    	
				    	Editable editableNewPass = editPassNew.getText();
				    	String strNewPass = editableNewPass.toString();
				    	// Rejects an empty new password with a message and keeps the dialog open.
				    	if(strNewPass.length() <= 0) {
				    		MobileSecurityApp.showAlertMessage(PrefsActivity.this, R.string.app_title, 
							   								   R.string.toast_password_new_empty);
				    		editPassNew.requestFocus();			    		
				    		return;
				    	}
				    	
				    	// Saves the new hash and text in the same way as the create dialog; the
				    	// commit drives the same listener refresh.
				    	strPassHash = MobileSecurityApp.getHash(strNewPass);				        
				        Editor ed = sharedPrefs.edit();
				        ed.putString("pass_hash", strPassHash);
				        ed.putString("pass_plain", strNewPass);
				        ed.commit();
				        
				        MobileSecurityApp.showAlertMessageIcon(android.R.drawable.ic_dialog_info,
				        									   PrefsActivity.this, R.string.app_title, 
				        									   R.string.toast_password_ok_change);
				        alertDialog.dismiss();				        
				     }
				});
	        	
	        	buttonRemove.setOnClickListener(new View.OnClickListener() {    
				     public void onClick(View arg0) {
				    	 Editable editableOldPass = editPassOld.getText();
					     String strOldPassHash = MobileSecurityApp.getHash(editableOldPass.toString());				        	 
					     // Removal requires the same old-password match as Change.
					     if(!strOldPassHash.equals(strPassHash)) {			        		
					    		MobileSecurityApp.showAlertMessage(PrefsActivity.this, R.string.app_title, 
					    										   R.string.toast_password_old_wrong);
					    		editPassOld.setText("");
					    		editPassNew.setText("");				    		
					    		editPassOld.requestFocus();
					    		return;
					     }
					     
					     Editor ed = sharedPrefs.edit();					     					     
					     // Removing `pass_hash` notifies the listener, which sets `strPassHash` to
					     // "" and disables the password-dependent items. `block_uninstall` is
					     // forced to false, and if it was true the listener takes its release
					     // branch.
					     ed.remove("pass_hash");
					     ed.remove("pass_plain");
					     ed.putBoolean("block_uninstall", false);					     
					     ed.commit();				    
					     
					     MobileSecurityApp.showAlertMessageIcon(android.R.drawable.ic_dialog_info,
								PrefsActivity.this, R.string.app_title, 
								R.string.toast_password_ok_remove);
					     alertDialog.dismiss();					     
				     }
	        	});
			}
		});		
		
		alertDialog.show();
	}			
	
	/**
	 * "Use for whole app" is only enabled while a password hash exists.
	 */
	private void onUpdatePasswordUseForWholeApp() {	
		Preference prefUseForApp = findPreference("pass_use_app");
		boolean bPasswordPresent = (strPassHash.length() > 0);
		prefUseForApp.setEnabled(bPasswordPresent);	
	}
			
	/**
	 * Enables the auto-lock item only with a password, and shows the current interval label in its
	 * title.
	 */
	private void onUpdatePasswordAutoLock() {
		Preference prefAutoLock = findPreference("pass_lock_interval");
		boolean bPasswordPresent = (strPassHash.length() > 0);
		prefAutoLock.setEnabled(bPasswordPresent);
		
		if(hashmapAutoLockLabel != null) {
			// Default "10". The value must parse as an int or `parseInt` throws. Parsing and
			// formatting also normalise it, e.g. "05" is looked up as "5".
			String strIntervalMins = sharedPrefs.getString("pass_lock_interval", "10");
			int iInterval = Integer.parseInt(strIntervalMins);
			// A stored value with no entry in the value array yields a null label, which
			// `String.format` prints as "null".
			String strIntervalLabel = hashmapAutoLockLabel.get(String.valueOf(iInterval));
			prefAutoLock.setTitle(String.format(getString(R.string.prefs_password_lock_interval_detail), strIntervalLabel));
		}
	}	
	/**
	 * Null until `onCreate` fills it; `onUpdatePasswordAutoLock` checks for this.
	 */
	private HashMap<String, String> hashmapAutoLockLabel = null;		
		
	
	
	@Override
	public void onBackPressed() {
		// Back and the action-bar home button both just finish the activity.
		doCloseThisActivity();
	}
	
	@Override
	public void onStop() {
		super.onStop();		
		// Settings are pushed on every stop, but only with the portal enabled (default off) and a
		// network available.
		if(sharedPrefs.getBoolean("portal_enabled", false) && MobileSecurityApp.isNetworkAvailable(PrefsActivity.this)) {
			sendUpdatesToServer();			
		}		
	}
	
	private void sendUpdatesToServer() {
		TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);		
		String android_id = Secure.getString(getContentResolver(),
	            						 Secure.ANDROID_ID);
		// `getLine1Number` may return null or ""; the number saved for the portal is used instead.
		String strPhoneNumber = tManager.getLine1Number();
		if(strPhoneNumber == null || strPhoneNumber.equals("")) {
			strPhoneNumber = sharedPrefs.getString("portal_phone_number", "");
		}
		
		// Avoids repeating the maker's name: manufacturer "M" with model "M X1" gives "M X1", and
		// model "X1" gives "M X1".
		String strBrand = Build.MODEL.startsWith(Build.MANUFACTURER) ? Build.MODEL : Build.MANUFACTURER + " " + Build.MODEL;
		String strOS 	= Build.VERSION.RELEASE;
		String strSecPass = sharedPrefs.getString("pass_plain", "");
		// "0" remains the version when the package lookup fails.
		String strApp = "0";
		try {
			strApp = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {			
			e.printStackTrace();
		}
	
		PortalRegistrationData data = null;
		// Picks a constructor by how the licence was registered: serial number first, then portal
		// account, otherwise the variant taking true. Both registration flags default to false.
		if(sharedPrefs.getBoolean("license_registered_by_sn", false)) {
			String strSN = sharedPrefs.getString("license_mykey_last_valid_sn", "");
			data = new PortalRegistrationData(strSN, android_id, strPhoneNumber, strBrand, strOS, strApp, strSecPass);
		} else
		if(sharedPrefs.getBoolean("license_registered_by_port_acc", false)) {
			String strLogin = sharedPrefs.getString("portal_login", "");
			String strPass = sharedPrefs.getString("portal_pwd_hash", "");
			data = new PortalRegistrationData(strLogin, strPass, android_id, strPhoneNumber, strBrand, strOS, strApp, strSecPass);
		} else {
			data = new PortalRegistrationData(true, android_id, strPhoneNumber, strBrand, strOS, strApp, strSecPass);
		}
		
		// Marks the request as an existing-user settings update, with empty new-user fields and
		// the current remote-control flags.
		data.setNewUser(false, "", "", "");
		data.setRemoteCommands(true, sharedPrefs.getBoolean("remote_control_use_geoloc", false), sharedPrefs.getBoolean("remote_control_use_admin", false), 
				sharedPrefs.getBoolean("remote_control_allow_lock", false)); //always set commands readiness
		data.isSettingsUpdate = true;
		new PortalRegistrationAsync().execute(data);		
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home finishes the activity; false is returned in every case.
		switch (item.getItemId()) {
		case android.R.id.home:			
			doCloseThisActivity();
			break;
		}
		return false;
	}
	
	private void doCloseThisActivity() {
		finish();		
	}

	@Override
	protected void onPause() {
		// Unregister the preference change listener while paused
		super.onPause();
		// Unregisters while paused, so preference writes made while another activity is in front
		// (including from `onActivityResult`) do not reach `onSharedPreferenceChanged`.
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		MobileSecurityApp.lastPauseTimeSet();
	}
	
	@Override
	protected void onResume() {
		// The app's login check and status notification run before the listener is registered
		// again.
		MobileSecurityApp.loginCheck(PrefsActivity.this, getApplicationContext());
		MobileSecurityApp.registerStatusNotify(PrefsActivity.this, getClass());   
		super.onResume();
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		
		// A new or removed password refreshes the editor title and summary and every item that
		// depends on a password.
		if(key.equals("pass_hash")) {				
			strPassHash = sharedPrefs.getString("pass_hash", "");				
			Preference passItem = findPreference("pass_editor");
			if(strPassHash.length() == 0)	{
				passItem.setTitle(R.string.prefs_password_editor_create);
				passItem.setSummary(R.string.prefs_password_editor_create_sum);
			} else {
				passItem.setTitle(R.string.prefs_password_editor_change);
				passItem.setSummary(R.string.prefs_password_editor_change_sum);
			}					            
			onUpdatePasswordUseForWholeApp();
			onUpdatePasswordAutoLock();	
			onUpdateUninstallationBlock();
		}																						
		if(key.equals("pass_lock_interval")) {
			onUpdatePasswordAutoLock();				
		}		
		if(key.equals("pass_use_app")) {
			onUpdatePasswordUseForWholeApp();				
		}
		if(key.equals("sim_card_change_enabled")) {
			onUpdateSimChange();
		}
		// A changed backup path is passed to the app's backup-location initialisation.
		if(key.equals("backup_contacts_location")) {						
			MobileSecurityApp.doInitializeBackupContactsLocation();
		}
		
		// Turning this on asks the system to activate `DeviceAdminChangeReceiver` as device admin,
		// and the outcome arrives in `onActivityResult`. Turning it off deactivates that admin
		// component.
		if(key.equals("remote_control_use_admin")) {
			boolean bUse = sharedPreferences.getBoolean("remote_control_use_admin", false);		
			if(bUse) {
				Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
			    intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
			            new ComponentName(this, DeviceAdminChangeReceiver.class));
			    intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,  
			    				getString(R.string.prefs_remote_control_use_admin_explanation));
			    startActivityForResult(intent, REQ_CODE_ALLOW_ADMIN);
			} else {
				// Release the DeviceAdminPolicy
				DevicePolicyManager mDPM = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
				mDPM.removeActiveAdmin(new ComponentName(this, DeviceAdminChangeReceiver.class));
			}
		}
		
		
		// Same flow as above but for `UninstallBlockReceiver`, with its own request code so the
		// result updates the right checkbox.
		if(key.equals("block_uninstall")) {
			boolean bBlock = sharedPreferences.getBoolean("block_uninstall", false);		
			if(bBlock) {				
				Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
				intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
						new ComponentName(this, UninstallBlockReceiver.class));
				intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,  
								getString(R.string.prefs_remote_control_use_admin_explanation));
				startActivityForResult(intent, REQ_CODE_BLOCK_UNINST_ADMIN);
			} else {
				// Release the DeviceAdminPolicy
				DevicePolicyManager mDPM = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
				mDPM.removeActiveAdmin(new ComponentName(this, UninstallBlockReceiver.class));
			}		
		}
		
		if(key.equals("remote_control_use_geoloc")) {
			boolean bUse = sharedPreferences.getBoolean("remote_control_use_geoloc", false);			
			// If the GPS or network provider is on, true is committed again, which leaves the
			// stored value unchanged. Otherwise a dialog offers the system location settings.
			if(bUse) { //may be displayed annoying dialog, so that user will be placed to the system settings				
				LocationManager locManager = (LocationManager)getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
												
				if(locManager.isProviderEnabled(LocationManager.GPS_PROVIDER) 
					|| locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
					Editor ed = sharedPrefs.edit();						
					ed.putBoolean("remote_control_use_geoloc",true);
					ed.commit();					
				} else {
					final Context context = getApplicationContext();
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(context.getResources().getString(R.string.prefs_remote_control_geolocation_dialog_title));
					builder.setPositiveButton(context.getResources().getString(R.string.prefs_remote_control_geolocation_dialog_positive), 
											  new DialogInterface.OnClickListener() {

											       public void onClick(DialogInterface dialog, int which) {
											          Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
											          // `FLAG_ACTIVITY_NEW_TASK` is needed because the
											          // settings screen is started from the application
											          // context, not from an activity.
											          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											          context.startActivity(intent); 
											          CheckBoxPreference p = (CheckBoxPreference)findPreference("remote_control_use_geoloc");
											          // Keeps the option checked when the user goes to
											          // enable location.
											          p.setChecked(true);
											       }
					});
					builder.setNegativeButton(context.getString(R.string.prefs_remote_control_geolocation_dialog_negative), 
											  new DialogInterface.OnClickListener() {
											       public void onClick(DialogInterface dialog, int which) {												          
											          CheckBoxPreference p = (CheckBoxPreference)findPreference("remote_control_use_geoloc");
											          // Declining unchecks the option. That write reaches
											          // this listener with false, and this branch then
											          // does nothing.
											          p.setChecked(false);				          
											       }
					});
					builder.show();
				}								
			}
		}
	}
	/**
	 * Request codes tell the two device-admin results apart in `onActivityResult`.
	 */
	private static final int REQ_CODE_ALLOW_ADMIN = 0;
	private static final int REQ_CODE_BLOCK_UNINST_ADMIN = 1;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Syncs the checkbox with the user's answer: `RESULT_OK` keeps it checked, anything else
		// unchecks it. This runs before `onResume` registers the listener again, so these writes
		// do not trigger the release branch.
		if(requestCode == REQ_CODE_ALLOW_ADMIN) {
			CheckBoxPreference pref = (CheckBoxPreference)findPreference("remote_control_use_admin");
			if(resultCode == Activity.RESULT_OK)
				pref.setChecked(true);
			else
				pref.setChecked(false);
		} else 		
		if(requestCode == REQ_CODE_BLOCK_UNINST_ADMIN) {
			CheckBoxPreference pref = (CheckBoxPreference)findPreference("block_uninstall");
			if(resultCode == Activity.RESULT_OK)
				pref.setChecked(true);
			else
				pref.setChecked(false);
		}
	}
}
