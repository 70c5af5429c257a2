/*
 * Asks the user to confirm removing this device's license registration. On confirmation it sends
 * the stored serial or portal account to the server through LicenseDeregisterAsync, then passes
 * the reply to LicenseDeregisterInfo.handleData. Declining closes the screen, and so does having
 * neither registration flag set.
 */
package com.cyvivik.mobilesecurity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;

public class LicenseDeregisterActivity extends BaseActivity {
	
	private AlertDialog dialog;
	
	DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Uses the activity's field rather than the callback parameter; the field holds the
			// dialog built in onCreate.
			LicenseDeregisterActivity.this.dialog.dismiss();
			ProgressDialog progress = new ProgressDialog(LicenseDeregisterActivity.this);
			progress.setTitle(R.string.license_deregister_dialog_progress);
			progress.show();

			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(LicenseDeregisterActivity.this);

			LicenseRegistrationData data = null;
			String androidID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

			// The serial-number flag is checked first, so if both flags are set the serial is
			// used. The six- and seven-argument constructors build the activation-code and account
			// forms, with device details left null.
			if (prefs.getBoolean("license_registered_by_sn", false)) {
				String sn = prefs.getString("license_mykey_last_valid_sn", "");
				data = new LicenseRegistrationData(sn, androidID, null, null, null, null);
			} else if (prefs.getBoolean("license_registered_by_port_acc", false)) {
				String email = prefs.getString("portal_login", "");
				// The saved password hash is sent here, not a plain password.
				String pwd = prefs.getString("portal_pwd_hash", "");
				data = new LicenseRegistrationData(email, pwd, androidID, null, null, null, null);
			} else {
				// a store purchase has no registration to remove
				progress.dismiss();
				finish();
				return;
			}

			LicenseDeregisterAsync licenseDeregister = new LicenseDeregisterAsync();
			licenseDeregister.execute(data);
			LicenseDeregisterInfo resInfo = null;
			try {
				// get() waits for the background task on this thread, so handleData runs and the
				// progress dialog closes only after the reply arrives.
				resInfo = licenseDeregister.get();
			} catch (Exception e) {
			}
			resInfo.handleData(LicenseDeregisterActivity.this);
			progress.dismiss();

		}
	};
	
	DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			LicenseDeregisterActivity.this.dialog.dismiss();
			finish();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setTitle(R.string.license_deregister_dialog_title)
			.setPositiveButton(R.string.license_deregister_dialog_positive, positiveListener)
			.setNegativeButton(R.string.license_deregister_dialog_negative, negativeListener);
		
		dialog = builder.create();
		dialog.show();
	}

}
