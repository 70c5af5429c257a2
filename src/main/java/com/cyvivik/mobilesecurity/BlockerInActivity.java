/*
 * Shows the preference screen for filtering incoming calls and messages. The block-mode list
 * decides which of the blacklist, whitelist and unknown categories are enabled, and the black and
 * white list entries open BlockerNumbersList for the matching incoming list. onCreate must fill
 * hashmapProfiles before the first showInPrefElement call, since that method reads the mode label
 * from it, and the same method runs again from the change listener each time the mode changes.
 * onResume and onPause call MobileSecurityApp's loginCheck, registerStatusNotify and
 * lastPauseTimeSet.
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
import com.actionbarsherlock.view.MenuItem;

import java.util.HashMap;

/**
 * Menu prepare filters of incoming calls and messages
 *
 */
public class BlockerInActivity extends SherlockPreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	
	// Text labels of blocked types
	private HashMap<String, String> hashmapProfiles = null;

	Preference in_black_list;
	Preference in_white_list;
	Preference in_unknown_list;
	
	ListPreference in_block_type;
	ListPreference plBlockType;
	
	/**
	 * Kept as a string because BlockerNumbersList reads it with getString and parses it with
	 * Integer.parseInt.
	 */
	public static final String LIST_DIRECTION_VAL = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Load the form resource
		addPreferencesFromResource(R.xml.blocker_in);
		
		ActionBar actionBar = getSupportActionBar();	
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setSubtitle(getString(R.string.blocker_in_activity_title));
		
		// No color hint for scrollview
        getListView().setCacheColorHint(Color.TRANSPARENT);

        // Prepare hash map with labels and values of blocked types - naplneni	
		String[] arrayTypeText = getResources().getStringArray(R.array.blocker_block_type_text);
        // The two arrays are paired by index; the value array must be at least as long as the text
        // array or the loop below throws.
        String[] arrayTypeValue = getResources().getStringArray(R.array.blocker_block_type_value);
        
        hashmapProfiles = new HashMap<String, String>();
    
        // Maps each stored mode value to its label, so showInPrefElement can find a label from the
        // integer mode converted back to a string.
        for (int i = 0; i < arrayTypeText.length; i++)
            hashmapProfiles.put(arrayTypeValue[i], arrayTypeText[i]);
        

        in_block_type = (ListPreference) findPreference("blocker_in_block_type");
        
        // Applies the stored mode once before the listener is attached, so categories and summary
        // match the saved value when the screen opens.
        showInPrefElement(Integer.parseInt(in_block_type.getValue().toString()));
        
        // If block mode changed
        in_block_type.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {				
    		@Override
    		public boolean onPreferenceChange(Preference preference, Object newValue) {
    			// newValue is the chosen entry value as a string; returning true lets the
    			// preference save it.
    			Integer value = Integer.parseInt(newValue.toString());
    			
    			showInPrefElement(value); 					
    			return true;
    		}
		});
        
        
        in_black_list = findPreference("blocker_in_blacklist_list");
        Intent blacklistIntent = new Intent(this, BlockerNumbersList.class);
        
		blacklistIntent.putExtra("blocker_list_direction", LIST_DIRECTION_VAL); // 1 -> in, 0 -> out
		blacklistIntent.putExtra("blocker_list_name", "black_list");
		// Matches the id 1 that the helper's seeding gives black_list with direction 1.
		blacklistIntent.putExtra("blocker_list_id", "1");
		
		in_black_list.setIntent(blacklistIntent);
		
		
		
		in_white_list = findPreference("blocker_in_whitelist_list");
		Intent whitelistIntent = new Intent(this, BlockerNumbersList.class);
		
		whitelistIntent.putExtra("blocker_list_direction", LIST_DIRECTION_VAL); // 1 -> in, 0 -> out
		whitelistIntent.putExtra("blocker_list_name", "white_list");
		// Matches the id 3 that the helper's seeding gives white_list with direction 1.
		whitelistIntent.putExtra("blocker_list_id", "3");
		
		in_white_list.setIntent(whitelistIntent);
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		getSupportMenuInflater().inflate(R.menu.activity_blocker_in_out, menu);
		return true;
	}
	
	/**
	 * Enable and disable part according to block mode
	 * 
	 * @param value
	 */
	public void showInPrefElement (Integer value) {
		PreferenceCategory catBl = (PreferenceCategory) findPreference("blocker_in_cat_blacklist");
		PreferenceCategory catWl = (PreferenceCategory) findPreference("blocker_in_cat_whitelist");
		PreferenceCategory catUk= (PreferenceCategory) findPreference("blocker_in_cat_unknown");
		
		
		// Using the labels in the cases, 4 enables only the blacklist category, 8 only the
		// whitelist one, 1 all three, and any other value disables all three.
		switch(value) {
			// Blacklist only
			case 4:
				catBl.setEnabled(true);
				catWl.setEnabled(false);
				catUk.setEnabled(false);
				
				break;
				
			// Whitelist only
			case 8:
				catBl.setEnabled(false);
				catWl.setEnabled(true);
				catUk.setEnabled(false);
				
				break;

	
			// All
			case 1:
				catBl.setEnabled(true);
        		catWl.setEnabled(true);
        		catUk.setEnabled(true);
        		
        		break;

			// Nothing
			default:
				catBl.setEnabled(false);
        		catWl.setEnabled(false);
        		catUk.setEnabled(false);
        		
        		break;
		}
		
		// Summary direction and style
		ListPreference blockTypePref = (ListPreference) findPreference("blocker_in_block_type");
		
		// Nazev profilu podle hodnoty
		String profName = hashmapProfiles.get(String.valueOf(value));
		
		String profSummText = getString(R.string.blocker_blocking_mode_in_sum);				
		
		// A value with no entry in hashmapProfiles gets only the base summary; otherwise the label
		// is formatted into the profile string and the base text is appended.
		if (profName == null) {
			blockTypePref.setSummary(profSummText);
		} else {
			blockTypePref.setSummary(String.format(getString(R.string.blocker_blocking_mode_in_sum_profile), profName) + profSummText);
		}
	}	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Return to host activity
		case android.R.id.home:
			finish();
			return true;
			
		// Uses break rather than return, so after starting HelpActivity the result comes from the
		// superclass.
		case R.id.menu_blockers_help:
			Intent i = new Intent(this, HelpActivity.class);
			i.putExtra("string_help_id", R.string.help_filters_of_call_and_messages);
			startActivity(i);
			break;
		}
		
		return super.onOptionsItemSelected(item);
	}

	
	@Override
	protected void onResume() {
		// These calls run before super.onResume, on every return to the screen.
		MobileSecurityApp.loginCheck(this, getApplicationContext());
		MobileSecurityApp.registerStatusNotify(this, getClass());

		super.onResume();		
	}


	@Override
	protected void onPause() {
		
		super.onPause();
		
		MobileSecurityApp.lastPauseTimeSet();
	}
	

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,	String key) {
		
	}
	
}
