package com.cyvivik.mobilesecurity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.cyvivik.mobilesecurity.parental.ParentalAppLockingService;

import java.util.Calendar;

public class UserLoginActivity extends SherlockActivity {

	Spinner spinUserTypes;
	EditText eTextPassword;
	ArrayAdapter<CharSequence> adapter;

	public static boolean isOn = false;

	public static boolean isLocked = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		        WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_user_login);

		SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(this);
		
		if (!SP.getBoolean("license_app_locking", false)
				&& !SP.getBoolean("trial", true)) {
			finish();
		}
		
		spinUserTypes = (Spinner) findViewById(R.id.spinner_login_type);
		eTextPassword = (EditText) findViewById(R.id.login_password_edit);

		adapter = ArrayAdapter.createFromResource(this, R.array.user_types_strings,
		        android.R.layout.simple_spinner_item);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinUserTypes.setAdapter(adapter);

		isOn = true;
		isLocked = true;

		findViewById(R.id.login_password_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String password = MobileSecurityApp.getHash(eTextPassword.getText().toString());
				String logged = "user";
				String check = "";
				String userType = adapter.getItem(spinUserTypes.getSelectedItemPosition())
				        .toString();


				UserLoginHandler.LOGIN_TYPE type;
				// Checking the input password
				if (userType.equalsIgnoreCase("user")) {
					check = SP.getString("user_pwd_hash", "");
					Log.d("LOGGING:", "User");
					logged = "user";
					type = UserLoginHandler.LOGIN_TYPE.USER;
				} else if (userType.equalsIgnoreCase("administrator")) {
					check = SP.getString("admin_pwd_hash", "");
					logged = "admin";
					type = UserLoginHandler.LOGIN_TYPE.ADMIN;
				}
				else {
					type = UserLoginHandler.LOGIN_TYPE.USER;
				}

				if (check.length() <= 0) {
					finish();
				}

				if (password == null) {
					badPassword();
				} else {
					if (password.equals(check)) {

						// A user outside the allowed time window is refused before anything is changed.
						if (type == UserLoginHandler.LOGIN_TYPE.USER && SP.getBoolean("user_period_enabled", false)) {

							int startValue = SP.getInt("user_period_start_value", 0);
							int endValue = SP.getInt("user_period_end_value", 0);

							Calendar cal = Calendar.getInstance();
							int curValue = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);

							if (curValue < startValue || curValue > endValue) {
								badTime();
								return;
							}
						}

						UserLoginActivity.isLocked = false;

						AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
						Intent intentAlarmReceiver = new Intent(UserLoginActivity.this, LoginScreenWatcher.class);
						PendingIntent pi = PendingIntent.getBroadcast(UserLoginActivity.this, 0,
						        intentAlarmReceiver, 0);
						mgr.cancel(pi);


						// ACTUALLY logging in
						SharedPreferences.Editor editor = SP.edit();
						editor.putString("logged", logged);
						editor.commit();


						if (type == UserLoginHandler.LOGIN_TYPE.USER) {

							// START SERVICE IF I AM A USER (not if an admin is logging in)
					        Intent ParentalService = new Intent(UserLoginActivity.this,ParentalAppLockingService.class);
							ParentalService.putExtra("PARENTAL_RULES", SP.getString("parental_lock_rules", "whitelist"));
							UserLoginActivity.this.startService(ParentalService);
						}

						UserLoginHandler.handleLogin(type, getApplicationContext());
						
						finish();
					}
					else {
						badPassword();
					}
				}

			}
		});
	}

	private void badPassword() {
		Toast.makeText(UserLoginActivity.this, R.string.lock_bad_password, Toast.LENGTH_LONG).show();
	}

	private void badTime() {
		Toast.makeText(UserLoginActivity.this, R.string.parental_logging_timing_error, Toast.LENGTH_LONG).show();
		return;
	}

	@Override
	public void onBackPressed() {
		return;
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		isOn = false;
		if (UserLoginActivity.isLocked) {
			Log.i("onStop isLocked", Boolean.toString(UserLoginActivity.isLocked));
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		isOn = false;
	}
	
	@Override
	public void startActivity(Intent i) {
	    // start activities through the application context instead of this activity
	    getApplicationContext().startActivity(i);
	}

}
