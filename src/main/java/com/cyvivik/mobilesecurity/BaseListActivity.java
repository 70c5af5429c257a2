/*
 * Base for list activities with an action bar, caching the action bar and default preferences in
 * onCreate and, on resume, refreshing premium status and registering the status notification.
 * AntivirusInfectionAsker is exempt from recording pause time and from the login check. Its
 * notification is registered for MainActivity instead of its own class.
 */
package com.cyvivik.mobilesecurity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.cyvivik.mobilesecurity.antivirus.AntivirusInfectionAsker;
import com.cyvivik.mobilesecurity.utils.Billing;
import com.cyvivik.mobilesecurity.utils.Notification;

public abstract class BaseListActivity extends SherlockListActivity {
	
	protected ActionBar actionBar;
	protected SharedPreferences sharedPrefs;
	protected Notification notifyBar = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		actionBar = getSupportActionBar();
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		if (!(this instanceof AntivirusInfectionAsker)) {
			MobileSecurityApp.lastPauseTimeSet();
		}
	}
	
	@Override
	protected void onResume() {
		if (!(this instanceof AntivirusInfectionAsker)) {
			MobileSecurityApp.loginCheck(this, getApplicationContext());
			
			notifyBar = MobileSecurityApp.registerStatusNotify(this, this.getClass());
		} else {
			notifyBar = MobileSecurityApp.registerStatusNotify(this, MainActivity.class);
		}
		
		Billing.getPremiumStatus(sharedPrefs, this);
		
		super.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Runs for every subclass, AntivirusInfectionAsker included, unlike onPause.
		MobileSecurityApp.lastPauseTimeSet();
	}
	
}
