/*
 * Serves as the app's home screen. onCreate does one-time startup work: a premium check, an offer
 * to install a downloaded update, and then either the first-run shortcut and information wizard or
 * the what's-new dialog. onResume rebuilds the layout on every return, picks the parental-control
 * variant from the stored login role, and refreshes purchase dialogs, the logo and the
 * license-days text. The options menu opens other screens and records the pause time before most
 * of them. Registration runs as a chain: showDialog fills the serial and description fields,
 * registerDevice starts the license task, and its callback calls registerToPortal, whose callback
 * dismisses the shared progress dialog.
 */
package com.cyvivik.mobilesecurity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.cyvivik.mobilesecurity.antivirus.AntivirusGeneral;
import com.cyvivik.mobilesecurity.parental.ParentalMainActivity;
import com.cyvivik.mobilesecurity.utils.Billing;
import com.cyvivik.mobilesecurity.wizard.InformationActivity;
import com.cyvivik.mobilesecurity.wizard.RegistrationStep;

import java.io.File;

public class MainActivity extends BaseActivity {

	/**
	 * Kept from onCreateOptionsMenu so onResume can update its enabled state when purchase status
	 * changes; it is null until the menu is first created, which is why onResume checks it.
	 */
	private MenuItem deregisterMenuItem;
	/**
	 * Shown by registerDevice and dismissed only in PortalCallback, so it stays up across both the
	 * license request and the portal request.
	 */
	private ProgressDialog pDialog;
	/**
	 * The request built by registerDevice; LicenseCallback attaches it to the result it receives.
	 */
	protected LicenseRegistrationData licenseData;
	/**
	 * The request built by registerToPortal; PortalCallback attaches it to the result it receives.
	 */
	protected PortalRegistrationData portalData;
	/**
	 * Set from the dialog in showDialog before registerDevice runs, and read later by
	 * registerToPortal; it is still null if registration starts without that dialog.
	 */
	protected String serialNumber;
	protected String description;
	/**
	 * Refreshed on each onResume from the license_app_locking preference, which defaults to false.
	 */
	private Boolean isEnabledAppLock;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// At startup the premium status is rechecked only when a network is reachable and the
		// stored premium flag is already true.
		if (MobileSecurityApp.isNetworkAvailable(getApplicationContext()) && sharedPrefs.getBoolean("premium", false)) {
			Billing.checkPremiumStatus(this);
		}
		
	    // The install offer appears only when the downloaded flag is set and a non-empty path is
	    // stored; choosing Later just closes the dialog, so the offer returns on the next
	    // onCreate.
	    if (sharedPrefs.getBoolean("update_downloaded", false) && !sharedPrefs.getString("update_path", "").equals("")) {
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setTitle(R.string.update_pending_title);
	        builder.setMessage(R.string.update_pending_message);
	        builder.setPositiveButton(R.string.update_pending_yes, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int id) {
	            	// Fetches the default preferences when the button is pressed, so it reads the
	            	// path stored at that moment.
	            	SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

	    			String apkPath = sharedPrefs.getString("update_path", "");
	    			sharedPrefs.edit().putBoolean("update_pending", false).commit();

	    			if (apkPath == "") return;

	    			// A view intent on the APK file with the package-archive MIME type lets the
	    			// system installer handle it; the new-task flag starts it in its own task.
	    			Intent apkInstaller = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(apkPath)) );
	    			Log.d("UPDATE_PATH", apkPath);
	    			apkInstaller.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
	    			apkInstaller.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    			startActivity(apkInstaller);	    			
	    			
	    			// The downloaded flag is cleared only after the installer has been launched.
	    			sharedPrefs.edit().putBoolean("update_downloaded", false).commit();
	            }
	        });
	        builder.setNegativeButton(R.string.update_pending_later, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int id) {
	                dialog.cancel();                  
	            }
	        });
	        builder.show();
		}
		
		// First run means first_run is unset or true and no pass_hash is stored; in that case a
		// home-screen shortcut is requested and the information wizard opens. Otherwise the
		// what's-new dialog appears only for a newer version.
		if (sharedPrefs.getBoolean("first_run", true)
				&& !sharedPrefs.contains("pass_hash")) {
			createShortcut();

			startActivity(new Intent(getApplicationContext(),
					InformationActivity.class));
		} else
			doShowWhatsNew(true);
	}

	/**
	 * Called from every onResume, so the layout is inflated again and every click listener is
	 * reattached each time. showParental picks the layout that has the parental-control entry and
	 * wires that entry.
	 */
	private void initializeActivity(boolean showParental) {
		if (showParental)
		{
			setContentView(R.layout.activity_main_applock);
		}
		else
		{
			setContentView(R.layout.activity_main_no_applock);
		}

		findViewById(R.id.main_antivirus).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// Records the pause time before leaving for a feature screen; the same
						// call comes before each launch here except the parental-control one.
						MobileSecurityApp.lastPauseTimeSet();

						Intent antivirusGeneral = new Intent(
								getApplicationContext(), AntivirusGeneral.class);
						startActivity(antivirusGeneral);
					}
				});

		findViewById(R.id.main_applications).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						MobileSecurityApp.lastPauseTimeSet();

						Intent appInfoTabs = new Intent(
								getApplicationContext(), AppInfoTabs.class);
						startActivity(appInfoTabs);
					}
				});
		findViewById(R.id.main_block_income).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MobileSecurityApp.lastPauseTimeSet();

						Intent inCalls = new Intent(getBaseContext(),
								BlockerInActivity.class);
						startActivity(inCalls);
					}
				});

		findViewById(R.id.main_safe_browser).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MobileSecurityApp.lastPauseTimeSet();
						Intent safeBrowser = new Intent(getApplicationContext(),
								SafeBrowser.class);
						startActivity(safeBrowser);
					}
				});

		findViewById(R.id.main_backup).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MobileSecurityApp.lastPauseTimeSet();

						Intent backup = new Intent(getApplicationContext(),
								BackupActivity.class);
						startActivity(backup);
					}
				});
		// The parental-control view is looked up only for the app-lock layout, so the other layout
		// need not contain it.
		if (showParental)
		{
			findViewById(R.id.main_parental_control).setVisibility(View.VISIBLE);
			
			findViewById(R.id.main_parental_control).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(MainActivity.this, ParentalMainActivity.class);
							startActivity(intent);
						}
					});
		}
	}

	/**
	 * Uses the launcher's install-shortcut broadcast to add a home-screen icon that opens this
	 * activity; duplicate set to false asks the launcher not to add a second icon of the same
	 * name.
	 */
	private void createShortcut() {
		/* Create shortcut */
		Intent shortcutIntent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		shortcutIntent.putExtra("duplicate", false);

		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getString(R.string.app_name));

		Parcelable icon = Intent.ShortcutIconResource.fromContext(
				getApplicationContext(), R.drawable.ic_launcher);

		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		shortcutIntent
				.putExtra(
						Intent.EXTRA_SHORTCUT_INTENT,
						new Intent(getApplicationContext(), MainActivity.class));
		sendBroadcast(shortcutIntent);
	}

	/**
	 * With new_only, the dialog appears only when the stored whats_new_version (the version it was
	 * last shown for, kept apart from the daemon's version_code) is 0 or below the current one,
	 * and it records the current one. For example, stored 12 and current 13 shows it; stored 13
	 * skips it. From the menu it always shows.
	 */
	private void doShowWhatsNew(boolean new_only) {
		PackageInfo info = null;
		try {
			info = getPackageManager().getPackageInfo(getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Without package info the version can't be compared, so nothing is shown.
		if (info == null)
			return;
		int v = info.versionCode;
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this);

		if (sp == null)
			return;

		int lastv = sp.getInt("whats_new_version", 0);

		if (new_only && lastv != 0 && lastv >= v)
			return;
		// The current version is written before the dialog is built, so it counts as shown even if
		// the user leaves before pressing OK.
		if (new_only)
			sp.edit().putInt("whats_new_version", v).commit();

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.alert_whats_new_title);
		builder.setMessage(R.string.alert_whats_new_text);
		builder.setCancelable(false);
		builder.setNegativeButton(R.string.button_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		builder.show();
	}

	@Override
	protected void onResume() {
		super.onResume();

		sharedPrefs.getBoolean("rereg_shown", true);
		isEnabledAppLock = sharedPrefs.getBoolean("license_app_locking", false);
		String logged = sharedPrefs.getString("logged", "");
		
		// Any login role other than user gets the parental-control layout, including no stored
		// value: an empty logged value shows it, and the value user hides it.
		initializeActivity(!logged.equals("user"));

		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this);
		boolean reg_new = sp.getBoolean("biling_show_reg_dialog", false);
		boolean trial = sp.getBoolean("biling_show_trial_dialog", false);
		boolean trial_shown = sp.getBoolean("biling_trial_dialog_shown", false);
		boolean lic_exceed = sp.getBoolean("biling_show_exceed_lic_dialog", false);

		// The purchase dialog type is chosen in priority order. A pending registration gives 0,
		// otherwise an exceeded license count gives 4, otherwise a trial dialog not yet shown
		// gives 1. For example, reg_new false, lic_exceed true and trial true gives 4.
		if (reg_new || (trial && !trial_shown) || lic_exceed)
			Billing.purchaseDialog(this, reg_new ? 0 : lic_exceed ? 4 : 1);
		
		// Null-checked so that a layout without the logo view is tolerated; the premium flag held
		// by Billing picks the premium artwork.
		ImageView img = (ImageView) findViewById(R.id.imageViewLogo);
		if (img != null)
		{
			if (Billing.mIsPremium)
			{
				img.setImageResource(R.drawable.tp_img_logo_big_premium);
			}
			else
			{
				img.setImageResource(R.drawable.logo);
			}
		}
		
		MobileSecurityApp.loginCheck(this, getApplicationContext());

		// Rechecked on each resume, after the dialogs and logo above have already used the current
		// Billing values.
		Billing.checkPremiumStatus(this.getApplicationContext());
		
		if (deregisterMenuItem != null)
			deregisterMenuItem.setEnabled(Billing.mIsPudchased);

		TextView textView = (TextView) findViewById(R.id.trial_text);
		if (textView != null) {
			if (Billing.mIsPudchased) {
				// For a purchased license the stored expiry is a Unix time in seconds, since it is
				// compared with the current milliseconds divided by 1000; the value 0 hides the
				// text.
				String tpExpire = sp.getString("license_mykey_last_valid_sn_expire", "0");
				if (tpExpire.equals("0")) {
					textView.setVisibility(View.GONE);
				} else {
					long now = System.currentTimeMillis() / 1000L;
					try {
						// Remaining seconds become whole days by integer division: 200000 seconds
						// left gives 2 days. At zero or below, the stored flags switch to trial
						// and non-premium, and the days shown are zero or negative.
						long time_exp = Long.parseLong(tpExpire) - now;
						if (time_exp <= 0)
						{
							sp.edit().putBoolean("trial", true).putBoolean("premium", false).commit();
						}
						int days = Math.round(time_exp / 86400L);
						// The plural days phrase is appended to the trial_text template before
						// formatting, and the day count is passed as a string argument.
						textView.setText(String.format(getText(R.string.trial_text)
									.toString() + " "
									+ getResources().getQuantityString(
											R.plurals.trial_days, days, days),
									String.valueOf(days)));
						textView.setVisibility(View.VISIBLE);
						textView.setTextColor(getResources().getColor(
								R.color.text_separator));
					} catch (NumberFormatException ex) {
						textView.setVisibility(View.GONE);
					}
				}
			} else {
				// Without a purchase, Billing.trialEnd is read as remaining seconds: 86400 gives 1
				// day, and 0 or below shows the expired text in red.
				if (Billing.trialEnd > 0L) {
					int days = Math.round(Billing.trialEnd / 86400L);
					textView.setText(String.format(getText(R.string.trial_text)
							.toString() + " "
							+ getResources().getQuantityString(
									R.plurals.trial_days, days, days),
							String.valueOf(days)));
					textView.setVisibility(View.VISIBLE);
					textView.setTextColor(getResources().getColor(
							R.color.text_separator));
				} else {
					textView.setVisibility(View.VISIBLE);
					textView.setText(R.string.trial_expired_text);
					textView.setTextColor(getResources().getColor(
							R.color.text_red));
				}
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.activity_main, menu);
		// Stored so that onResume can change its enabled state later.
		deregisterMenuItem = menu.findItem(R.id.menu_deregister);
		deregisterMenuItem.setEnabled(Billing.mIsPudchased);
		
		String logged = sharedPrefs.getString("logged", "");
		MenuItem loginMenu = menu.findItem(R.id.menu_login);
		
		// The logout entry is visible whenever any login role is stored.
		if (logged.length() > 0)
			loginMenu.setVisible(true);
		else
			loginMenu.setVisible(false);

		// Android 2.3.x and older get the light icon variants.
		if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
			menu.findItem(R.id.menu_logs).setIcon(R.drawable.ic_logs_light);
			menu.findItem(R.id.menu_settings).setIcon(R.drawable.ic_settings_light);
			menu.findItem(R.id.menu_about).setIcon(R.drawable.ic_about_light);
			menu.findItem(R.id.menu_whats_new).setIcon(R.drawable.ic_whats_new_light);
			menu.findItem(R.id.menu_license).setIcon(R.drawable.ic_license_light);
			menu.findItem(R.id.menu_exit).setIcon(R.drawable.ic_exit_light);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each handled entry returns true, except deregister, which breaks out and reaches the
		// superclass call.
		switch (item.getItemId()) {
		case R.id.menu_wizard:
			MobileSecurityApp.lastPauseTimeSet();

			Intent registrationWizard = new Intent(getApplicationContext(), RegistrationStep.class);
			startActivity(registrationWizard);
			return true;
		case R.id.menu_settings:
			MobileSecurityApp.lastPauseTimeSet();

			Intent settingsActivity = new Intent(this, PrefsActivity.class);
			startActivity(settingsActivity);
			return true;
		case R.id.menu_logs:
			MobileSecurityApp.lastPauseTimeSet();

			Intent logsActivity = new Intent(this, LogsActivity.class);
			startActivity(logsActivity);
			return true;
		case R.id.menu_support:
			MobileSecurityApp.lastPauseTimeSet();

			Intent supportActivity = new Intent(getApplicationContext(),
					SupportActivity.class);
			startActivity(supportActivity);
			return true;
		case R.id.menu_whats_new:
			MobileSecurityApp.lastPauseTimeSet();

			doShowWhatsNew(false);
			return true;
		case R.id.menu_about:
			MobileSecurityApp.lastPauseTimeSet();

			Intent aboutActivity = new Intent(this, AboutActivity.class);
			startActivity(aboutActivity);
			return true;
		case R.id.menu_license:
			MobileSecurityApp.lastPauseTimeSet();

			Intent licenseActivity = new Intent(this, LicenseActivity.class);
			startActivity(licenseActivity);
			return true;
		case R.id.menu_exit:
			// Exit resets the pause time instead of recording it, and only moves the task to the
			// back without finishing the activity.
			MobileSecurityApp.lastPauseTimeReset();
			moveTaskToBack(true);
			return true;
		case R.id.menu_login:
			UserLoginHandler.handleLogout(getApplicationContext());
			return true;
		case R.id.menu_deregister:
			MobileSecurityApp.lastPauseTimeSet();
			// Deregistration needs a connection; when offline, only a notice is shown.
			if (MobileSecurityApp.isNetworkAvailable(this)) {
				Intent deregisterActivity = new Intent(getApplicationContext(),
						LicenseDeregisterActivity.class);
				startActivity(deregisterActivity);
			} else {
				AlertDialog.Builder d = new AlertDialog.Builder(this);
				d.setCancelable(false);
				d.setTitle(R.string.license_deregister_dialog_title);
				d.setMessage(R.string.license_registration_no_connection);
				d.setPositiveButton(R.string.button_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								dialog.cancel();

							}
						});
				d.show();
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Collects a serial number and a description. The OK listener is attached after show because a
	 * listener set on the builder would close the dialog on any press; this way a wrong serial
	 * leaves the dialog open.
	 */
	public void showDialog() {
  		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
  		builder.setTitle(R.string.license_registration_wait_title);
  		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  		final View view = inflater.inflate(R.layout.dialog_additional_info, null);
  		EditText ed = (EditText) view.findViewById(R.id.dialog_additional_info_sn);
  		// Places the cursor after any prefilled serial text.
  		ed.setSelection(ed.length());
  	    builder.setView(view);
  		builder.setPositiveButton("OK", null);
  		builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
  			@Override
  			public void onClick(DialogInterface dialogInterface, int which) {
  				dialogInterface.dismiss();
  			}
  		});
  		final AlertDialog dialog = builder.create();
  		dialog.show();
  		Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
  		okButton.setOnClickListener(new View.OnClickListener() {
  			@Override
  			public void onClick(View v) {
			    if (MobileSecurityApp.isNetworkAvailable(MainActivity.this)) 
				{
			    	EditText ed = (EditText) view.findViewById(R.id.dialog_additional_info_sn);
			    	EditText dd = (EditText) view.findViewById(R.id.dialog_additional_info_description);
			    	// Only the length is checked: exactly 13 characters passes, while 12 shows a
			    	// toast and keeps the dialog open.
			    	if (ed.length() != 13) {
	  					Toast toast = Toast.makeText(MainActivity.this, "You have entered bad serial number.", Toast.LENGTH_LONG);
	  			    	toast.show();
	  				} else {
	  					// These fields are set before registerDevice so that registerToPortal,
	  					// which runs later from the license callback, can send them.
	  					serialNumber = ed.getText().toString();
	  					description = dd.getText().toString();
	  					dialog.dismiss();
	  					registerDevice();
	  					// rereg_shown is cleared once registration has started.
	  					SharedPreferences.Editor editor = sharedPrefs.edit();
	  					editor.putBoolean("rereg_shown", false);
	  					editor.commit();
	  				}
				}
				else
				{
				    AlertDialog.Builder d = new AlertDialog.Builder(MainActivity.this);
				    d.setCancelable(false);
				    d.setTitle(R.string.license_registration_title);
				    d.setMessage(R.string.license_registration_no_connection);
				    d.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
				    	public void onClick(DialogInterface dialog, int which) {
				    		dialog.cancel();
				    	}
				    });
				    d.show();
				}
  			}
  		});
  	}

	/**
	 * Gathers the device identity and app version, shows the progress dialog and starts the
	 * license request; the portal request follows from LicenseCallback.
	 */
	public void registerDevice() {
		pDialog = ProgressDialog.show(this, getString(R.string.license_registration_wait_title), getString(R.string.license_registration_wait_text));
		
		TelephonyManager tMgr =(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		String phone_number = tMgr.getLine1Number();
		String device_id = tMgr.getDeviceId();
		// Avoids repeating the maker when the model already starts with it: maker M with model M1
		// gives M1, and model Z3 gives M Z3.
		String deviceModel = Build.MODEL.startsWith(Build.MANUFACTURER) ? Build.MODEL : Build.MANUFACTURER + " " + Build.MODEL;
		String releaseString = Build.VERSION.RELEASE;
		// Stays 0 if the package lookup fails.
		String version = "0";
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
		
		LicenseRegistrationData data = new LicenseRegistrationData("YOUR_DEVELOPER_KEY", android_id, phone_number, deviceModel, releaseString, version);
		data.setDeviceID(device_id);
		licenseData = data;
		
		LicenseRegisterAsync asyncTask = new LicenseRegisterAsync();
		asyncTask.setCallback(new LicenseCallback());
		asyncTask.execute(data);
	}
	
	/**
	 * Sends the portal registration with the same device fields, plus the pass_plain value as the
	 * email, the four stored remote-control switches, and the serial and description from
	 * showDialog.
	 */
	public void registerToPortal()
	{
		TelephonyManager tMgr =(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		String phone_number = tMgr.getLine1Number();
		String device_id = tMgr.getDeviceId();
		// An empty line number falls back to the stored portal number; a null one is passed on as
		// null.
		if (phone_number != null && phone_number.equals(""))
		{
			phone_number = sharedPrefs.getString("portal_phone_number", "");
		}
		String deviceModel = Build.MODEL.startsWith(Build.MANUFACTURER) ? Build.MODEL : Build.MANUFACTURER + " " + Build.MODEL;
		String releaseString = Build.VERSION.RELEASE;
		String version = "0";
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			// Unlike registerDevice, a failed lookup here is silent and leaves the version at 0.
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		String email = sharedPrefs.getString("pass_plain", "");
		Boolean enabled = sharedPrefs.getBoolean("portal_enabled", false);
		Boolean locEnabled = sharedPrefs.getBoolean("remote_control_use_geoloc", false);
		Boolean adminEnabled = sharedPrefs.getBoolean("remote_control_use_admin", false);
		Boolean lockEnabled = sharedPrefs.getBoolean("remote_control_allow_lock", false);
		
		PortalRegistrationData data = new PortalRegistrationData("YOUR_DEVELOPER_KEY", android_id, phone_number, deviceModel, releaseString, version, email);
		data.setRemoteCommands(enabled, locEnabled, adminEnabled, lockEnabled);
		data.setDeviceID(device_id);
		data.setSerialNumber(serialNumber);
		data.setDescription(description);
		portalData = data;
		
		PortalRegistrationAsync asyncTask = new PortalRegistrationAsync();
		asyncTask.setCallback(new PortalCallback());
		asyncTask.execute(data);
	}
	
	/**
	 * Attaches the sent request to the result, lets the result handle itself with the flag true,
	 * then chains to the portal request.
	 */
	private class LicenseCallback implements LicenseRegisterAsync.LicenseRegisterCallback {
		@Override
		public void taskDone(LicenseRegistrationInfo resultData) {
			resultData.setRegistrationData(licenseData);
			resultData.handleData(MainActivity.this, true);
			registerToPortal();
		}
    }
	
	/**
	 * Ends the chain: it closes the progress dialog, then hands the portal result its request and
	 * handles it with the flag false.
	 */
	private class PortalCallback implements PortalRegistrationAsync.PortalRegistrationCallback {
		@Override
		public void taskDone(PortalRegistrationInfo resultData) {
			pDialog.dismiss();
			resultData.setRegistrationData(portalData);
			resultData.handleData(MainActivity.this, false);
		}
	}
}
