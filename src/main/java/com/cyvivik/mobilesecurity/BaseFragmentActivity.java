/*
 * Base for fragment activities with an action bar, caching the action bar and default preferences
 * in onCreate. Every subclass records pause time in onPause and after activity results. In
 * onResume, each subclass runs the login check, registers the status notification for its own
 * class and refreshes premium status.
 */
package com.cyvivik.mobilesecurity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.cyvivik.mobilesecurity.utils.Billing;
import com.cyvivik.mobilesecurity.utils.Notification;

public abstract class BaseFragmentActivity extends SherlockFragmentActivity {
	
	protected ActionBar actionBar;
	protected SharedPreferences sharedPrefs;
	protected Notification notifyBar = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Subclasses can use actionBar and sharedPrefs only after calling super.onCreate, as
		// AppInfoTabs does.
		actionBar = getSupportActionBar();
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		MobileSecurityApp.lastPauseTimeSet();
	}
	
	@Override
	protected void onResume() {
		MobileSecurityApp.loginCheck(this, getApplicationContext());
		
		notifyBar = MobileSecurityApp.registerStatusNotify(this, this.getClass());
		
		Billing.getPremiumStatus(sharedPrefs, this);
		
		super.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		MobileSecurityApp.lastPauseTimeSet();
	}
	
}
