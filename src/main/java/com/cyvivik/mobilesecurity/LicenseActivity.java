/*
 * Lets the user register this device's license with either a portal account (email and password)
 * or a hyphenated activation code, and only one of the two modes can be filled at a time. Two text
 * watchers keep the modes apart, insert hyphens into the code as it is typed, and enable the send
 * menu item only when one mode is complete. Both watchers write to menuNext, so
 * onCreateOptionsMenu must have run before either fires. Pressing send runs registerDevice, which
 * gathers device details, posts them through LicenseRegisterAsync and passes the reply to
 * LicenseRegistrationInfo.handleData.
 */
package com.cyvivik.mobilesecurity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.concurrent.ExecutionException;

public class LicenseActivity extends BaseActivity {

	/**
	 * edit text for license input
	 */
	private EditText eTextAccountEmail;
	private EditText eTextAccountPassword;
	private EditText eTextActivationCode;
	/**
	 * item in menu for change state
	 */
	private MenuItem menuNext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_license);

		eTextAccountEmail = (EditText) findViewById(R.id.wizard_reg_acc_email);
		eTextAccountPassword = (EditText) findViewById(R.id.wizard_reg_acc_password);
		eTextActivationCode = (EditText) findViewById(R.id.wizard_reg_activation_code);

		// Prefills the field for the last registration method. The text is set before the
		// listeners are attached, so no watcher fires here while menuNext is still unset;
		// onCreateOptionsMenu enables the button for prefilled input instead.
		if (sharedPrefs.getBoolean("license_registered_by_port_acc", false)) {
			eTextAccountEmail.setText(sharedPrefs.getString("portal_login", ""));
		} else if (sharedPrefs.getBoolean("license_registered_by_sn", false)) {
			eTextActivationCode.setText(sharedPrefs.getString("license_mykey_last_valid_sn", ""));
		}

		eTextAccountEmail.addTextChangedListener(accountWatcher);
		eTextAccountPassword.addTextChangedListener(accountWatcher);
		eTextActivationCode.addTextChangedListener(activationCodeWatcher);
	}

	/**
	 * Registers with whichever mode has input. Account credentials win when both email and
	 * password are filled, and with no usable input the method simply returns.
	 */
	public void registerDevice() {
		String androidID = "";
		String deviceID = "";
		String telephoneNumber = "";
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		deviceID = tm.getDeviceId();

		telephoneNumber = tm.getLine1Number();
		androidID = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

		String phoneName = android.os.Build.MODEL;
		String phoneManufacturer = android.os.Build.MANUFACTURER;
		String phoneModelName = "";
		// Avoids repeating the maker when the model string already starts with it: MANUFACTURER
		// "Maker" with MODEL "Maker X1" stays "Maker X1", while MODEL "X1" becomes "Maker X1".
		if (phoneName.startsWith(phoneManufacturer)) {
			phoneModelName = android.os.Build.MODEL;
		} else {
			phoneModelName = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
		}
		String phoneOsVersion = android.os.Build.VERSION.RELEASE;

		// "0" is the version sent if the package lookup fails.
		String appVersion = "0";
		try {
			appVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		LicenseRegistrationData data = null;

		if (eTextAccountEmail.length() > 0 && eTextAccountPassword.length() > 0) {
			// Only the getHash digest of the password is passed on, never the typed text.
			data = new LicenseRegistrationData(eTextAccountEmail.getText().toString(),
					MobileSecurityApp.getHash(eTextAccountPassword.getText().toString()), androidID,
					telephoneNumber, phoneModelName, phoneOsVersion, appVersion);
		} else if (eTextActivationCode.length() > 0) {
			// The code is upper-cased so that a key typed in lowercase matches the same key.
			data = new LicenseRegistrationData(eTextActivationCode.getText().toString()
					.toUpperCase(), androidID, telephoneNumber, phoneModelName, phoneOsVersion,
					appVersion);
		} else {
			return;
		}

		// Without a network the registration is abandoned. Confirming the dialog clears the stored
		// serial and its expiry, sets premium to false, and closes the activity.
		if (!MobileSecurityApp.isNetworkAvailable(this)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(false);
			builder.setTitle(R.string.license_registration_title);
			builder.setMessage(R.string.license_registration_no_connection);

			builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					SharedPreferences.Editor editor = PreferenceManager
							.getDefaultSharedPreferences(LicenseActivity.this).edit();
					editor.putString("license_mykey_last_valid_sn", "");
					editor.putString("license_mykey_last_valid_sn_expire", "");
					editor.putBoolean("premium", false);
					editor.commit();
					dialog.cancel();
					finish();
				}
			});

			builder.show();
			return;
		}

		// The device ID is attached only on the networked path, after the offline check has
		// passed.
		data.setDeviceID(deviceID);
		ProgressDialog progressDialog = ProgressDialog.show(this, "Working",
				"Registering your device...");
		LicenseRegisterAsync licenseRegister = new LicenseRegisterAsync();
		licenseRegister.execute(data);
		LicenseRegistrationInfo resInfo = null;
		try {
			// get() blocks the calling thread until the background task finishes, so the progress
			// dialog is dismissed only after handleData has processed the reply.
			resInfo = licenseRegister.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		resInfo.setRegistrationData(data);
		resInfo.isWizard = false;
		resInfo.handleData(this, false);
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Re-enables all three inputs. Both watchers call it when their field is emptied, so the user
	 * can switch between account and activation code modes.
	 */
	protected void enableAll() {
		eTextAccountEmail.setEnabled(true);
		eTextAccountPassword.setEnabled(true);
		eTextActivationCode.setEnabled(true);
	}

	TextWatcher activationCodeWatcher = new TextWatcher() {

		// Index into serialNumberShape of the group currently being typed; it also equals the
		// number of hyphens already inserted.
		int position = 0;
		// Group lengths of the code: 2+4+4+4+4+8 = 26 characters, plus 5 hyphens, gives the 31 of
		// serialNumberLength.
		public final int[] serialNumberShape = { 2, 4, 4, 4, 4, 8 };
		public final int serialNumberLength = 31;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Clearing the field resets the grouping and unlocks the account inputs.
			if (s.length() == 0) {
				position = 0;
				enableAll();
				menuNext.setEnabled(false);
				menuNext.setIcon(R.drawable.tp_ic_yes_disabled);
			} else {
				eTextAccountEmail.setEnabled(false);
				eTextAccountPassword.setEnabled(false);
				// seting hyphen or complete eTextActivationCode.
				String str = eTextActivationCode.getText().toString();
				int temp = 0;
				// temp sums the lengths of the completed groups; for example, at position 2 it is
				// 2+4 = 6.
				for (int i = 0; i != position; i++) {
					temp += serialNumberShape[i];
				}

				Log.d("SER NUM", "temp=" + temp);
				// Length minus temp equals the characters typed in the current group plus the
				// position hyphens, so the test fires when the group is full. At position 2 it
				// fires at length 12 ("XX-XXXX-XXXX"). It never fires after the last 8-character
				// group.
				if (serialNumberShape[position] + position == eTextActivationCode.length() - temp
						&& position != serialNumberShape.length - 1) {
					eTextActivationCode.setText(str + "-");
					// position is raised after setText, so the callback that setText itself
					// triggers sees the old position with a length one higher and does not add a
					// second hyphen.
					position++;
					eTextActivationCode.setSelection(eTextActivationCode.length());
				}

				// enable image button for send license
				if (s.length() == serialNumberLength) {
					// registration button enable
					menuNext.setEnabled(true);
					menuNext.setIcon(R.drawable.tp_ic_yes_enabled);
				} else {
					// registration button disable
					menuNext.setEnabled(false);
					menuNext.setIcon(R.drawable.tp_ic_yes_disabled);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Shared by the email and password fields. Any text in either one locks the activation code
	 * field, and the button needs both fields filled.
	 */
	TextWatcher accountWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Only the changed field is tested for empty, so clearing one account field re-enables
			// the activation code field even while the other still holds text.
			if (s.length() == 0) {
				enableAll();
				menuNext.setEnabled(false);
				menuNext.setIcon(R.drawable.tp_ic_yes_disabled);
			} else {
				if (eTextAccountEmail.length() > 0 && eTextAccountPassword.length() > 0) {
					// registration button
					menuNext.setEnabled(true);
					menuNext.setIcon(R.drawable.tp_ic_yes_enabled);
				} else {
					menuNext.setEnabled(false);
					menuNext.setIcon(R.drawable.tp_ic_yes_disabled);
				}
				eTextActivationCode.setEnabled(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		// After registerDevice the event still falls through to super, unlike home, which returns
		// true.
		case R.id.menu_activity_license_send:
			registerDevice();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.activity_license, menu);

		// get next and previous menu item
		menuNext = menu.findItem(R.id.menu_activity_license_send);

		// check all fields
		if (eTextActivationCode.length() == 31
				|| (eTextAccountEmail.length() > 0 && eTextAccountPassword.length() > 0)) {
			menuNext.setEnabled(true);
			menuNext.setIcon(R.drawable.tp_ic_yes_enabled);
		}

		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

}
