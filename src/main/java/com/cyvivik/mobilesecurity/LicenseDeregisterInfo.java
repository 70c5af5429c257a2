/*
 * Turns a numeric deregistration result from the server into a status and applies it on the
 * device. The constructor maps the code through the nested enum, and setValidTo supplies the trial
 * end. After that, handleData must be called with a UI context. On success it wipes the stored
 * license and account preferences, puts the app back in trial mode and updates the static Billing
 * fields. A failure only shows an error dialog, and each dialog restarts MainActivity when its
 * button is pressed.
 */
package com.cyvivik.mobilesecurity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cyvivik.mobilesecurity.utils.Billing;

import java.util.HashMap;

public class LicenseDeregisterInfo {
	/**
	 * Each constant carries the numeric code the server returns; codes with no constant fall back
	 * to OTHER.
	 */
	public enum LICENSE_DEREGISTER_STATUS {
		OK (0),
		ERROR_AUTHENTICATION (500),
		ERROR_XML (1000),
		ERROR_MYSQL (1100),
		ERROR_PHP (1200),
		ERROR_ENCRYPTION (1300),
		OTHER (9999);
		
		int statusValue;
		/**
		 * Filled once by the static block below from values(), so every constant can be found by
		 * its code; a duplicate code would keep only the last constant put.
		 */
		public static HashMap<Integer, LICENSE_DEREGISTER_STATUS> statusValues = new HashMap<Integer, LICENSE_DEREGISTER_STATUS>();
		
		private LICENSE_DEREGISTER_STATUS(int enumVal) {
			this.statusValue = enumVal;
		}
		
		static {
			for (LICENSE_DEREGISTER_STATUS status: LICENSE_DEREGISTER_STATUS.values()) {
				statusValues.put(status.statusValue, status);
			}
		}
		
		/**
		 * Looks up a server code: 1100 gives ERROR_MYSQL, and an unknown 42 gives OTHER, whose own
		 * value 9999 is what the error message then shows.
		 */
		public static LICENSE_DEREGISTER_STATUS getStatusByValue(int value) {
			if (statusValues.containsKey(value)) {
				return statusValues.get(value);
			} else {
				return OTHER;
			}
		}
	}
	
	public LICENSE_DEREGISTER_STATUS status;
	private long validTo;
	
	public LicenseDeregisterInfo(int statusValue) {
		this.status = LICENSE_DEREGISTER_STATUS.getStatusByValue(statusValue);
	}
	
	public long getValidTo() {
		return validTo;
	}
	/**
	 * Should be called before handleData, because the OK branch copies this value into
	 * Billing.trialEnd; if it is never set, trialEnd becomes 0.
	 */
	public void setValidTo(long validTo) {
		this.validTo = validTo;
	}
	
	
	/**
	 * Does UI work, so the context must be able to show dialogs and start activities; the switch
	 * covers every constant, so each status leads to exactly one dialog.
	 */
	public void handleData(final Context context)
	{	
		SharedPreferences licPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor licenseEditor = licPrefs.edit();
		
		ProgressDialog progress = new ProgressDialog(context);
		if (progress.isShowing())
			progress.dismiss();
		
		AlertDialog.Builder builder;
		switch (status)
		{
			case OK:
				// Clears the serial, its expiry and the portal credentials, then switches the
				// flags back to a non-premium trial before committing.
				licenseEditor.putString("license_mykey_last_valid_sn", "");
				licenseEditor.putString("license_mykey_last_valid_sn_expire", "");
				licenseEditor.putString("portal_login", "");
				licenseEditor.putString("portal_pwd_hash", "");
				licenseEditor.putBoolean("license_registered_by_sn", false);
				licenseEditor.putBoolean("license_registered_by_port_acc", false);
				licenseEditor.putBoolean("license_app_locking", false);
				licenseEditor.putBoolean("premium", false);
				licenseEditor.putBoolean("trial", true);
				Billing.trialEnd = this.validTo;
				Billing.mIsPudchased = false;
				// commit writes synchronously, so the cleared license is on disk before the dialog
				// can restart MainActivity.
				licenseEditor.commit();
				
				builder = new AlertDialog.Builder(context);
		    	builder.setCancelable(false);
		    	builder.setTitle(R.string.license_deregister_result_ok);
		    	builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
			        	Intent intent = new Intent(context, MainActivity.class);
			        	// CLEAR_TASK together with NEW_TASK discards the existing back stack, so
			        	// MainActivity starts fresh with the reset license state.
			        	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			        	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			        	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			       		context.startActivity(intent);
					}
				});
		    	builder.show();
		    	break;
			case ERROR_AUTHENTICATION:
			case ERROR_ENCRYPTION:
			case ERROR_MYSQL:
			case ERROR_PHP:
			case ERROR_XML:
			case OTHER:
				builder = new AlertDialog.Builder(context);
		    	builder.setCancelable(true);
		    	builder.setTitle(R.string.license_registration_title);
				// The status code is formatted into the string resource; unknown server codes show
				// as 9999 because they map to OTHER.
				builder.setMessage(String.format(context.getString(R.string.license_registration_server_err), status.statusValue));
				builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
			        	Intent intent = new Intent(context, MainActivity.class);
			        	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			        	// Without CLEAR_TASK the existing task is kept, and CLEAR_TOP removes only
			        	// the activities above an existing MainActivity.
			        	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			       		context.startActivity(intent);
					}
				});
				builder.show();
		    	break;
		}
	}
	
	
}
