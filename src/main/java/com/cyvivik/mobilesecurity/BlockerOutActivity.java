/*
 * Builds the settings screen for blocking outgoing calls and messages. It loads the preferences
 * from XML and maps each block-type value to its display name. The stored block type then decides
 * which list categories are enabled and what the block-type summary reads, and the same step runs
 * again whenever the user picks a new type. The blacklist and whitelist entries get intents that
 * open BlockerNumbersList, with the direction, list name and list id as string extras. On resume
 * the screen calls MobileSecurityApp.loginCheck and registerStatusNotify, and on pause it records
 * the pause time.
 */
package com.cyvivik.mobilesecurity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.HashMap;

public class BlockerOutActivity extends SherlockPreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener{
	/**
	 * Sent as the "blocker_list_direction" extra in both list intents built in onCreate.
	 */
	public static final String LIST_DIRECTION_VAL = "0";
	/**
	 * Maps block-type value strings to display names. It is filled in onCreate before the first
	 * showOutPrefElement call, which reads it.
	 */
	private HashMap<String, String> hashmapProfiles = null;
	
	ListPreference out_block_type;
	Preference out_black_list;
	Preference out_white_list;
	Preference out_unknown_list;
	ListPreference plBlockType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// The preference keys looked up below must exist in this XML, or findPreference returns
		// null and the casts and calls that follow throw.
		addPreferencesFromResource(R.xml.blocker_out);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setSubtitle(getString(R.string.blocker_out_activity_title));

		getListView().setCacheColorHint(Color.TRANSPARENT);
		
		// hashmap
		String[] filter_mode_names = getResources().getStringArray(R.array.blocker_block_type_text);
		String[] filter_mode_values = getResources().getStringArray(R.array.blocker_block_type_value);		
		hashmapProfiles = new HashMap<String, String> ();		
		// Pairs the two arrays by index, so the value array needs at least as many entries as the
		// name array or the loop throws. A repeated value keeps the last name for it.
		for (int i = 0; i < filter_mode_names.length; i++)
		{
			hashmapProfiles.put(filter_mode_values[i], filter_mode_names[i]);				
		}

			
		// out blocking type
		out_block_type = (ListPreference) findPreference("blocker_out_block_type");			
		
		// show by default
		showOutPrefElement(Integer.parseInt(out_block_type.getValue().toString()));
		
		// Runs before the new value is stored, so the screen is updated from newValue rather than
		// from the preference. Returning true lets the change be saved.
		out_block_type.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
	        public boolean onPreferenceChange(Preference preference, Object newValue) {      
	        	
	        	// Entry values must be numeric strings; for example "4" becomes 4, and anything
	        	// non-numeric throws NumberFormatException.
	        	Integer selected = Integer.parseInt(newValue.toString());

	        	showOutPrefElement(selected);
	            return true;
	        }
		});
		
		// Tapping these entries starts the attached intent, so no click handling is needed. The
		// two lists differ only in the name and id extras.
		out_black_list = findPreference("blocker_out_blacklist_list");
		Intent blacklistIntent = new Intent(this,BlockerNumbersList.class);
		blacklistIntent.putExtra("blocker_list_direction", LIST_DIRECTION_VAL);
		blacklistIntent.putExtra("blocker_list_name", "black_list");
		blacklistIntent.putExtra("blocker_list_id", "2");
		out_black_list.setIntent(blacklistIntent);

		out_white_list = findPreference("blocker_out_whitelist_list");
		Intent whitelistIntent = new Intent(this,BlockerNumbersList.class);
		whitelistIntent.putExtra("blocker_list_direction", LIST_DIRECTION_VAL);
		whitelistIntent.putExtra("blocker_list_name", "white_list");
		whitelistIntent.putExtra("blocker_list_id", "4");
		out_white_list.setIntent(whitelistIntent);

	}
    
	/**
	 * Has an empty body, so shared-preference change callbacks have no effect here. Mode changes
	 * are handled by the block-type listener in onCreate.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
	}
	
	/**
	 * Enables each list category according to the mode and rebuilds the block-type summary. For
	 * example, selected 4 enables only the blacklist category, looks up "4" in hashmapProfiles
	 * and, if a name is found, puts the formatted profile text in front of the base summary.
	 */
	public void showOutPrefElement(Integer selected){
    	PreferenceCategory pcBlack = (PreferenceCategory) findPreference("blocker_out_cat_blacklist"); 
    	PreferenceCategory pcWhite = (PreferenceCategory) findPreference("blocker_out_cat_whitelist"); 
    	PreferenceCategory pcUnknown = (PreferenceCategory) findPreference("blocker_out_cat_unknown");
    	
    	// switch for mode type
        switch(selected){
		// Mode 1 enables all three categories. Mode 4 enables only the blacklist, mode 8 only the
		// whitelist, and any other value disables all three.
		case 1:		// whitelist & blacklist
			pcBlack.setEnabled(true);
			pcWhite.setEnabled(true);
			pcUnknown.setEnabled(true);
			break;
		
		case 4:		// blocklist
			pcBlack.setEnabled(true);
			pcWhite.setEnabled(false);
			pcUnknown.setEnabled(false);
			break;
		
		case 8:		// allow
			pcBlack.setEnabled(false);
			pcWhite.setEnabled(true);
			pcUnknown.setEnabled(false);
			break;
					
		default:		// off or other
			pcBlack.setEnabled(false);
			pcWhite.setEnabled(false);
			pcUnknown.setEnabled(false);
			break;
        }
  
       ListPreference out_block_type = (ListPreference) findPreference("blocker_out_block_type");
       // String.valueOf turns the int back into the map's key form, for example 8 becomes "8". A
       // value with no entry gives null, and the summary then falls back to the base text alone.
       String strProfile = hashmapProfiles.get(String.valueOf(selected));       
       String strBase = getString(R.string.blocker_blocking_mode_out_sum);
       
			if (strProfile != null)
			{
				String strSelected = String.format(getString(R.string.blocker_blocking_mode_out_sum_profile),strProfile);
				out_block_type.setSummary(strSelected+strBase);
			}
			else
				out_block_type.setSummary(strBase);

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getSupportMenuInflater();
	    inflater.inflate(R.menu.activity_blocker_in_out, menu);
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		// Passes the id of the filters help string to HelpActivity, then still hands the item to
		// the superclass.
		case R.id.menu_blockers_help:
			Intent intent = new Intent(this, HelpActivity.class);
			intent.putExtra("string_help_id", R.string.help_filters_of_call_and_messages);
			startActivity(intent);
			return super.onOptionsItemSelected(item);
		default:
			return super.onOptionsItemSelected(item);
		}
	}	
	
	@Override
	protected void onResume() {
		// Both checks run before the superclass resume.
		MobileSecurityApp.loginCheck(this, getApplicationContext());
		MobileSecurityApp.registerStatusNotify(this,getClass());
		super.onResume();
	}	
	
	@Override
	protected void onPause() {
		super.onPause();
		// The pause time is recorded after the superclass pause.
		MobileSecurityApp.lastPauseTimeSet();
	}	

}
