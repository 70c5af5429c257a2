/*
 * Runs the parental-control settings screen, loaded from a preference XML, and connects its
 * preferences to password dialogs, time pickers, list editors and geofencing actions. The admin
 * and user password hashes are cached in fields and written through the default shared
 * preferences. The core parental options are enabled only while both hashes are non-empty. Two
 * time pickers store a daily period as minutes after midnight and keep the start no later than the
 * end. While the period is on, any preference change reschedules a daily alarm at the end time for
 * UserScheduleLogoutReceiver. On back press, depending on the stored state, it either opens the
 * user login screen or clears the logged-in marker.
 */
package com.cyvivik.mobilesecurity.parental;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TimePicker;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.cyvivik.mobilesecurity.LoginScreenWatcher;
import com.cyvivik.mobilesecurity.MobileSecurityApp;
import com.cyvivik.mobilesecurity.R;
import com.cyvivik.mobilesecurity.SafeBrowserFilterEditor;
import com.cyvivik.mobilesecurity.SafeBrowserFilterItem;
import com.cyvivik.mobilesecurity.UserLoginActivity;
import com.cyvivik.mobilesecurity.UserLoginHandler;
import com.cyvivik.mobilesecurity.geofencing.GeofencingController;
import com.cyvivik.mobilesecurity.geofencing.GeofencingMapActivity;

import java.util.Calendar;

public class ParentalMainActivity extends SherlockPreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Default shared preferences, set first in onCreate; every listener, dialog and back handler
	 * reads and writes through it.
	 */
	SharedPreferences sharedPrefs;

	// user eingeloggt; admin stellt einstellungen ein
	String strPassHash;
	/**
	 * Period start and end in minutes after midnight, copied from preferences in onCreate and
	 * updated by the pickers; onCreateDialog seeds the pickers from them.
	 */
	int periodStartValue, periodEndValue;
	/**
	 * Cached user password hash; empty means no user password exists yet.
	 */
	private String strUserPassHash;
	
	/**
	 * Key of the root preference screen, used in onResume to remove the geofencing category.
	 */
	static public String DEF_PARENTAL_PREFERENCES_SCREEN = "parental_prefs_screen";

	/**
	 * Saves the picked start time; if it passes the stored end, the end moves to one minute after
	 * it. Example: end 540 (9:00), pick 10:00, so start becomes 600 and end 601.
	 */
	private TimePickerDialog.OnTimeSetListener onPeriodStartTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker timePicker, int hour, int minutes) {
			int newTime = hour * 60 + minutes;
			SharedPreferences.Editor e = sharedPrefs.edit();
			e.putInt("user_period_start_value", newTime);
			periodStartValue = newTime;
			if (newTime > sharedPrefs.getInt("user_period_end_value", 0)) {
				e.putInt("user_period_end_value", newTime + 1);
				periodEndValue = newTime + 1;
				// showDialog caches a dialog after its first creation; removing the end picker
				// makes onCreateDialog rebuild it from the new end value.
				removeDialog(3);
			}

			// Both logs read the preferences before the commit below, so they print the values
			// stored before this change.
			Log.d("Start_value", String.valueOf(sharedPrefs
					.getInt("user_period_start_value", 0)));
			Log.d("End_value", String.valueOf(sharedPrefs.getInt(
					"user_period_end_value", 0)));

			e.commit();

		}
	};

	/**
	 * Saves the picked end time; if it falls before the stored start, the start moves to one
	 * minute before it. Example: start 600, pick 9:00, so end becomes 540 and start 539.
	 */
	private TimePickerDialog.OnTimeSetListener onPeriodEndTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker timePicker, int hour, int minutes) {
			int newTime = hour * 60 + minutes;
			SharedPreferences.Editor e = sharedPrefs.edit();

			e.putInt("user_period_end_value", newTime);
			periodEndValue = newTime;
			if (newTime < sharedPrefs.getInt("user_period_start_value", 0)) {
				e.putInt("user_period_start_value", newTime - 1);
				periodStartValue = newTime - 1;
				// Drops the cached start picker so its next showing uses the moved start value.
				removeDialog(2);
			}

			Log.d("Start_value", String.valueOf(sharedPrefs
					.getInt("user_period_start_value", 0)));
			Log.d("End_value", String.valueOf(sharedPrefs.getInt(
					"user_period_end_value", 0)));
			e.commit();
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.parentalprefs);

		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		sharedPrefs.registerOnSharedPreferenceChangeListener(this);

		Preference p = findPreference("parental_apps_db");
		p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent intent = new Intent(ParentalMainActivity.this,
						ParentalAppListActivity.class);
				ParentalMainActivity.this.startActivity(intent);
				return true;
			}
		});

		// Hashes are read once here; the password dialogs later update these fields together with
		// the stored values.
		strUserPassHash = sharedPrefs.getString("user_pwd_hash", "");
		strPassHash = sharedPrefs.getString("admin_pwd_hash", "");
		p = findPreference("admin_pwd_pref");
		p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(final Preference preference) {
				// An empty admin hash means no password exists yet, so the create dialog is shown
				// instead of the change dialog.
				if (strPassHash.length() > 0) {
					doPasswordChangeExisting(true);
				} else {
					doPasswordCreateNew(true);
				}
				return true;

			}

			
		});
		p = findPreference("user_pwd_pref");
		p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(final Preference preference) {
				// Same choice for the user account; passing false makes the dialogs read and write
				// the user hash.
				if (strUserPassHash.length() > 0) {
					doPasswordChangeExisting(false);
				} else {
					doPasswordCreateNew(false);
				}
				return true;

			}

			
		});

		p = findPreference("user_period_start_pref");
		p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Ids 2 and 3 are the start and end pickers built in onCreateDialog.
				showDialog(2);
				return true;
			}
		});

		p = findPreference("user_period_end_pref");
		p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				showDialog(3);
				return true;
			}
		});

		p = findPreference("parental_safe_browsing_filter_whitelist");
		p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent intent = new Intent(ParentalMainActivity.this, SafeBrowserFilterEditor.class);
				// The editor is told which list to edit through the numeric direction_extra.
				intent.putExtra("direction_extra", SafeBrowserFilterItem.DIRECTION.WHITELIST.directionNumber);
				ParentalMainActivity.this.startActivity(intent);
				return true;
			}
		});

		p = findPreference("parental_safe_browsing_filter_blacklist");
		p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent intent = new Intent(ParentalMainActivity.this, SafeBrowserFilterEditor.class);
				intent.putExtra("direction_extra", SafeBrowserFilterItem.DIRECTION.BLACKLIST.directionNumber);
				ParentalMainActivity.this.startActivity(intent);
				return true;
			}
		});

		p = findPreference("geofencing_providers");
		p.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Returning true lets the new provider value be saved, and geofencing restarts on
				// every change.
				GeofencingController.restartGeofencing(getApplicationContext());
				return true;
			}
		});

		// Gates the parental options on both passwords before the screen is used.
		this.setEnabledOfPreferences();

		// The pickers read these only when a dialog is first created, or recreated after
		// removeDialog.
		this.periodStartValue = sharedPrefs.getInt("user_period_start_value", 0);
		this.periodEndValue = sharedPrefs.getInt("user_period_end_value", 0);
	}

	@Override
	protected void onResume() {
		super.onResume();

		Preference p = findPreference("geofencing_running");
		// The first resume removed the geofencing category, so later resumes have nothing to wire.
		if (p == null)
			return;
		// The geofencing switch is usable only when a location is stored and both passwords exist.
		p.setEnabled(GeofencingController.isLocationSet(getApplicationContext())
				&& strPassHash.length() > 0 && strUserPassHash.length() > 0);
		// Accepts every change, so the switch value is always saved.
		p.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				return true;
			}
		});

		p = findPreference("geofencing_location");
		p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent intent = new Intent(ParentalMainActivity.this, GeofencingMapActivity.class);
				ParentalMainActivity.this.startActivity(intent);

				return true;
			}
		});

		p = findPreference("geofencing_notification_number");
		p.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// A non-empty number enables the SMS and repeating options; clearing the number
				// leaves them as they were.
				if (((String) newValue).length() > 0) {
					findPreference("geofencing_notification_sms").setEnabled(true);
					findPreference("geofencing_notification_repeating").setEnabled(true);
				}
				return true;
			}
		});
		
		// Takes the whole geofencing category off the root screen after its listeners are set, so
		// it is not shown.
		PreferenceScreen screen = (PreferenceScreen) findPreference(DEF_PARENTAL_PREFERENCES_SCREEN);
		screen.removePreference(findPreference("prefs_geofencing_category"));

	}

	/**
	 * Builds a 24-hour picker for id 2 (start) or 3 (end) from the cached minute value. A value of
	 * 0, which is also midnight, counts as unset, so the current time is used instead. Example:
	 * 615 gives 10:15.
	 */
	@Deprecated
	@Override
	protected Dialog onCreateDialog(int id) {
		// Use the current time as the default values for the picker
		final Calendar c = Calendar.getInstance();
		switch (id) {
		case 2:
			int newTimeStart = periodStartValue;
			int hour1 = (newTimeStart > 0) ? (newTimeStart / 60) : c
					.get(Calendar.HOUR_OF_DAY);
			int min1 = (newTimeStart > 0) ? (newTimeStart % 60) : c
					.get(Calendar.MINUTE);
			TimePickerDialog p1 = new TimePickerDialog(this,
					onPeriodStartTimeSetListener, hour1, min1,
					true);
			// Sets the same hour and minute that the constructor already received.
			p1.updateTime((newTimeStart > 0) ? (newTimeStart / 60) : c
					.get(Calendar.HOUR_OF_DAY),
					(newTimeStart > 0) ? (newTimeStart % 60) : c
							.get(Calendar.MINUTE));
			return p1;
		case 3:
			int newTimeEnd = periodEndValue;
			int hour2 = (newTimeEnd > 0) ? (newTimeEnd / 60) : c
					.get(Calendar.HOUR_OF_DAY);
			int min2 = (newTimeEnd > 0) ? (newTimeEnd % 60) : c
					.get(Calendar.MINUTE);
			TimePickerDialog p2 = new TimePickerDialog(this,
					onPeriodEndTimeSetListener, hour2, min2,
					true);
			p2.updateTime((newTimeEnd > 0) ? (newTimeEnd / 60) : c
					.get(Calendar.HOUR_OF_DAY),
					(newTimeEnd > 0) ? (newTimeEnd % 60) : c
							.get(Calendar.MINUTE));
			return p2;
		default:
			break;
		}
		// Any other id is passed to the base implementation.
		return super.onCreateDialog(id);
	}

	/**
	 * Enables the core parental options only when both the admin and the user hash are non-empty;
	 * called at creation and after each password is created or changed.
	 */
	protected void setEnabledOfPreferences() {
		boolean enable = strPassHash.length() > 0
				&& strUserPassHash.length() > 0;

		findPreference("parental_enabled").setEnabled(enable);
		findPreference("parental_apps_db").setEnabled(enable);
		findPreference("parental_lock_rules").setEnabled(enable);
		findPreference("user_period_enabled").setEnabled(enable);
		findPreference("user_period_start_pref").setEnabled(enable);
		findPreference("user_period_end_pref").setEnabled(enable);

	}

	@Override
	public void onBackPressed() {

		// Both passwords set, nobody logged in and parental control on: start the login watcher
		// and show the user login screen before this activity closes.
		if (sharedPrefs.getString("admin_pwd_hash", "").length() > 0
				&& sharedPrefs.getString("user_pwd_hash", "").length() > 0
				&& sharedPrefs.getString("logged", "").equals("")
                && sharedPrefs.getBoolean("parental_enabled", false)) {
			LoginScreenWatcher.startYourself(getApplicationContext());
			Intent intent = new Intent(getApplicationContext(),
					UserLoginActivity.class);
			Log.d("start", "(y)");
			startActivity(intent);
		} else if (sharedPrefs.getBoolean("parental_enabled", false) == false) {
			UserLoginHandler.hideYourself();
			SharedPreferences.Editor e = sharedPrefs.edit();
			e.putString("logged", "");
			e.commit();
		}

		// Always closes this screen after either branch.
		super.onBackPressed();
	}

	/**
	 * Called for every preference change, including the writes this activity makes itself.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		final SharedPreferences.Editor e = sharedPrefs.edit();
		// A plain user password typed into user_pwd_pref is hashed into user_pwd_hash; an empty
		// value is ignored and the cached field is not updated here.
		if (key.equals("user_pwd_pref")) {
			String newPasswordPlain = sharedPrefs
					.getString("user_pwd_pref", "");
			if (newPasswordPlain.length() > 0) {
				e.putString("user_pwd_hash", MobileSecurityApp.getHash(newPasswordPlain));
				e.commit();
			}
		}
		// While the period is enabled, a change to any key reschedules the logout alarm.
		if (sharedPrefs.getBoolean("user_period_enabled", false)) {
			AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(getApplicationContext(),
					UserScheduleLogoutReceiver.class);
			// The same intent and request code 0 are used each time, so setRepeating replaces the
			// earlier alarm instead of adding another.
			PendingIntent pi = PendingIntent.getBroadcast(
					getApplicationContext(), 0, intent, 0);

			Calendar calendar = Calendar.getInstance();
			// Sets hour and minute to zero for today's date.
			calendar.set(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH), 0, 0);

			// end value is stored in minutes after midnight
			long lOffset = 60 * 1000L
					* sharedPrefs.getInt("user_period_end_value", 0);

			// Example: end 1290 gives an offset of 77,400,000 ms, so the alarm fires at 21:30
			// today and then every 24 hours.
			am.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis()
					+ lOffset, 24 * 60 * 60 * 1000, pi);
		}
	}

	/**
	 * Shows a dialog that creates the admin password when admin is true and the user password
	 * otherwise, then stores and caches its hash.
	 */
	private void doPasswordCreateNew(final boolean admin) {

		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(R.layout.alert_password_new, null);

		// The button listeners are null here and set in onShow instead, because the buttons exist
		// only after showing and a builder listener would always close the dialog.
		final AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.alert_password_new_label).setView(v)
				.setPositiveButton(R.string.button_create, null)
				.setNegativeButton(R.string.button_cancel, null).create();

		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {

				final EditText editPass = (EditText) alertDialog.findViewById(R.id.password_new_edit_pwd);
				final CheckBox checkShowPass = (CheckBox) alertDialog.findViewById(R.id.password_new_check_show_password);
				final Button buttonCreate = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);

				// If any expected view is missing, nothing is wired.
				if ((editPass == null) || (buttonCreate == null)
						|| (checkShowPass == null)) {
					return;
				}
				// Create stays disabled until the field holds at least 4 characters.
				buttonCreate.setEnabled(false);
				// After 400 ms the soft keyboard is hidden and shown again for the password field.
				editPass.postDelayed(new Runnable() {
					@Override
					public void run() {
						InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						inputMgr.hideSoftInputFromWindow(editPass.getApplicationWindowToken(), 0);
						inputMgr.showSoftInput(editPass, 0);
					}
				}, 400);

				editPass.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
					}

					@Override
					public void afterTextChanged(Editable editable) {
						boolean bLengthOK = (editPass.length() >= 4);
						buttonCreate.setEnabled(bLengthOK);
					}
				});

				checkShowPass.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (checkShowPass.isChecked()) {
							editPass.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);

						} else {
							editPass.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
						}
						// Changing the input type moves the cursor, so it is put back at the end.
						editPass.setSelection(editPass.length());
					}
				});

				// Replaces the default button handling, so the dialog closes only through the
				// dismiss call below.
				buttonCreate.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						SharedPreferences.Editor e = sharedPrefs.edit();
						String strPassPlain;

						if (admin) {
							strPassPlain = editPass.getText().toString();
							strPassHash = MobileSecurityApp.getHash(strPassPlain);
							e.putString("admin_pwd_hash", strPassHash);

						} else {
							strPassPlain = editPass.getText().toString();
							strUserPassHash = MobileSecurityApp.getHash(strPassPlain);
							e.putString("user_pwd_hash", strUserPassHash);
						}
						e.commit();

						MobileSecurityApp.showAlertMessageIcon(android.R.drawable.ic_dialog_info,
								ParentalMainActivity.this,
								R.string.app_title, R.string.toast_password_ok_create);

						// Re-checks the gating, since both hashes may now be present.
						setEnabledOfPreferences();

						alertDialog.dismiss();
					}
				});
			}
		});
		alertDialog.show();

	}

	/**
	 * Shows a dialog that replaces the admin or user password after the old one is entered; the
	 * hash of the old entry must match the cached hash.
	 */
	private void doPasswordChangeExisting(final boolean admin) {

		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(R.layout.alert_password_change, null);

		final AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.alert_password_change_label).setView(v)
				.setPositiveButton(R.string.button_change, null)
				.setNegativeButton(R.string.button_cancel, null).create();

		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {

				final EditText editPassOld = (EditText) alertDialog
						.findViewById(R.id.password_change_edit_old_pwd);
				final EditText editPassNew = (EditText) alertDialog
						.findViewById(R.id.password_change_edit_new_pwd);
				final CheckBox checkShowPass = (CheckBox) alertDialog
						.findViewById(R.id.password_change_check_show_password);
				final Button buttonChange = ((AlertDialog) dialog)
						.getButton(AlertDialog.BUTTON_POSITIVE);

				if ((editPassOld == null) || (editPassNew == null)
						|| (buttonChange == null) || (checkShowPass == null)) {
					return;
				}

				buttonChange.setEnabled(false);

				editPassOld.postDelayed(new Runnable() {

					@Override
					public void run() {
						InputMethodManager lManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						lManager.hideSoftInputFromWindow(
								editPassOld.getApplicationWindowToken(), 0);
						lManager.showSoftInput(editPassOld, 0);
					}
				}, 400);

				// One watcher serves both fields; Change is enabled only while each has at least 4
				// characters.
				TextWatcher textWatcher = new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						boolean bLengthOK = ((editPassOld.length() >= 4) && (editPassNew
								.length() >= 4));
						buttonChange.setEnabled(bLengthOK);
					}
				};

				editPassOld.addTextChangedListener(textWatcher);
				editPassNew.addTextChangedListener(textWatcher);

				checkShowPass.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (checkShowPass.isChecked()) {
							editPassOld
									.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
											| InputType.TYPE_CLASS_TEXT);
							editPassNew
									.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
											| InputType.TYPE_CLASS_TEXT);
						} else {
							editPassOld
									.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
											| InputType.TYPE_CLASS_TEXT);
							editPassNew
									.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
											| InputType.TYPE_CLASS_TEXT);
						}
						// Changing the input type moves the cursors, so both are put back at the
						// end.
						editPassOld.setSelection(editPassOld.length());
						editPassNew.setSelection(editPassNew.length());

					}
				});

				buttonChange.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						String passOldHash = MobileSecurityApp.getHash(editPassOld.getText()
								.toString());
						
						// Checks the old entry against the hash of the selected account; on a
						// mismatch both fields are cleared and the dialog stays open.
						if ((admin && !passOldHash.equals(strPassHash))
								|| (!admin && !passOldHash.equals(strUserPassHash))) {

							
							MobileSecurityApp.showAlertMessage(
									ParentalMainActivity.this,
									R.string.app_title, R.string.toast_password_old_wrong);
							editPassOld.setText("");
							editPassNew.setText("");
							editPassOld.requestFocus();
							return;
						}

						String newPass = editPassNew.getText().toString();
						// Rejects an empty new password with a message and keeps the dialog open.
						if (newPass.length() <= 0) {
							MobileSecurityApp.showAlertMessage(
									ParentalMainActivity.this,
									R.string.app_title, R.string.toast_password_new_empty);
							editPassNew.requestFocus();
							return;
						}

						// Writes the new hash for the selected account and updates the matching
						// cached field.
						SharedPreferences.Editor editor = sharedPrefs.edit();

						if (admin) {
							strPassHash = MobileSecurityApp.getHash(newPass);
							editor.putString("admin_pwd_hash", strPassHash);
						} else {
							strUserPassHash = MobileSecurityApp.getHash(newPass);
							editor.putString("user_pwd_hash", strUserPassHash);
						}

						
						editor.commit();

						// Re-checks the gating after the stored hash changes.
						setEnabledOfPreferences();
						


						MobileSecurityApp.showAlertMessageIcon(
								android.R.drawable.ic_dialog_info, ParentalMainActivity.this,
								R.string.app_title, R.string.toast_password_ok_change);

						alertDialog.dismiss();

					}
				});
			}
		});
		alertDialog.show();
	}
}
