/*
 * Common base for action-bar activities. onCreate caches the support action bar and the default
 * shared preferences for subclasses. Before calling super, onResume runs the login check (skipped
 * for MainActivity), registers the status notification for the concrete class and refreshes
 * premium status. Pause time is recorded in onPause, except for MainActivity and LoginActivity,
 * and again after any activity result. Helpers reload the activity, return to MainActivity and
 * open the keyboard.
 */
package com.cyvivik.mobilesecurity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.cyvivik.mobilesecurity.utils.Billing;
import com.cyvivik.mobilesecurity.utils.Notification;

public abstract class BaseActivity extends SherlockActivity {
	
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
		
		if (!(this instanceof MainActivity)
				&& !(this instanceof LoginActivity)) {
			MobileSecurityApp.lastPauseTimeSet(); 
		}
	}
	
	@Override
	protected void onResume() {
		if (!(this instanceof MainActivity)) {
			MobileSecurityApp.loginCheck(this, getApplicationContext());
		}
		
		notifyBar = MobileSecurityApp.registerStatusNotify(this, this.getClass());
		
		Billing.getPremiumStatus(sharedPrefs, this);
		
		super.onResume();
	}
	
	/**
	 * Restarts with the same intent, extras included, with transitions turned off both when
	 * finishing and when starting.
	 */
	protected void doReload() {
		Intent intent = getIntent();
	    overridePendingTransition(0, 0);
	    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	    finish();

	    overridePendingTransition(0, 0);
	    startActivity(intent);
	}
	
	public void doGoToMainActivity(String extraName, boolean extraValue) {
		final Intent main = new Intent(this, MainActivity.class);
		// CLEAR_TOP closes any activities above an existing MainActivity in the task.
		main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		main.putExtra(extraName, extraValue);
		startActivity(main);
	}
	
	public void doGoToMainActivity() {
		final Intent main = new Intent(this, MainActivity.class);
		main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(main);
	}
	
	/**
	 * A null control is ignored; otherwise, after 400 ms, the keyboard is hidden from the window
	 * and then shown for the control.
	 */
	protected void doOpenKeyboard(final EditText editControl) {
		if (editControl == null)
			return;
		
		editControl.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager keyboard = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				keyboard.hideSoftInputFromWindow(editControl.getApplicationWindowToken(), 0);
				keyboard.showSoftInput(editControl, 0);
			}
		}, 400);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		MobileSecurityApp.lastPauseTimeSet(); 
	}
}
