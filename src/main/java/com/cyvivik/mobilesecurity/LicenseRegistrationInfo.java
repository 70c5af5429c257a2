/*
 * Holds the outcome of a registration request and applies it to the device. LicenseRegisterAsync
 * creates it from the server's status code and fills in the trial, expiry, multi-license and
 * old-license fields from the reply. The caller must attach the request with setRegistrationData
 * before handleData, because the OK branch reads its type and credentials. handleData then writes
 * license flags to the default shared preferences, updates static Billing fields and, unless
 * silent, shows a dialog or the purchase screen for the status.
 */
package com.cyvivik.mobilesecurity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cyvivik.mobilesecurity.LicenseRegistrationData.REGISTRATION_TYPE_ENUM;
import com.cyvivik.mobilesecurity.utils.Billing;
import com.cyvivik.mobilesecurity.wizard.PasswordStep;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class LicenseRegistrationInfo {
	
	/**
	 * Each constant holds the server's numeric code; OTHER (999) is returned for any unknown code
	 * and is also the status LicenseRegisterAsync uses for local failures.
	 */
	public enum LICENSE_REGISTRATION_STATUS {
		OK (0),
		WRONG_PASSWORD (200),
		NO_DEVICE_TO_ADD (201),
		NO_MORE_SPACE_TO_DEVICE (202),
		YET_REGISTERED (203),
		LICENSE_DISABLED (205),
		LICENSE_EXPIRED (206),
		
		XML_ERROR (1000),
		MYSQL_ERROR (1100),
		PHP_ERROR (1200),
		ENCRYPTION_ERROR (1300),
		OTHER (999);
		
		int statusValue;
		/**
		 * Built once from values() in the static block, so each constant can be found by its code.
		 */
		private static final HashMap<Integer, LICENSE_REGISTRATION_STATUS> statusValues = new HashMap<Integer, LicenseRegistrationInfo.LICENSE_REGISTRATION_STATUS>();
		private LICENSE_REGISTRATION_STATUS(int enumVal) {
			this.statusValue = enumVal;
		}
		
		static {
			for (LICENSE_REGISTRATION_STATUS status: LICENSE_REGISTRATION_STATUS.values()) {
				statusValues.put(status.statusValue, status);
			}
		}
		
		/**
		 * For example, 203 gives YET_REGISTERED, while 204, having no constant, gives OTHER.
		 */
		public static LICENSE_REGISTRATION_STATUS getStatusByValue(int value) {
			if (statusValues.containsKey(value)) {
				return statusValues.get(value);
			} else {
				return OTHER;
			}
		}
	}
	
	public boolean multiLicense;
	public LICENSE_REGISTRATION_STATUS regStatus;
	public String oldLicenseName;
	public LicenseRegistrationData regData;
	/**
	 * Decides where the success dialog leads: true opens PasswordStep, false restarts MainActivity
	 * in a new task.
	 */
	public boolean isWizard = true;
	public boolean isTrial = false;
	public boolean oldLicense = false;
	/**
	 * Expiry in Unix seconds as read from valid_to; stays 0 when the reply had none.
	 */
	public long validTo = 0;
	
	public LicenseRegistrationInfo(int statusValue) {
		this.regStatus = LICENSE_REGISTRATION_STATUS.getStatusByValue(statusValue);
		this.multiLicense = false;
	}
	
	public void setMultiLicense(boolean multiLicense) {
		this.multiLicense = multiLicense;
	}
	
	/**
	 * The name is stored only when oldLicense is true; a call with false leaves any earlier name
	 * in place.
	 */
	public void setOldLicense(boolean oldLicense, String oldLicenseName) {
		this.oldLicense = oldLicense;
		if (this.oldLicense)
			this.oldLicenseName = oldLicenseName;
	}
	public void setTrial(boolean trial) {
		this.isTrial = trial;
	}
	public void setValidTo(long validTo) {
		this.validTo = validTo;
	}
	public void setRegistrationData(LicenseRegistrationData data) {
		this.regData = data;
	}
	
	/**
	 * unixtime is in seconds and is scaled to milliseconds: 86400 becomes 86400000 ms, one day
	 * after the epoch, formatted with the given pattern in the default time zone and locale.
	 */
	public String getExpireDateString(long unixtime, String pattern) {
		Calendar cal = Calendar.getInstance();
		long ad = unixtime;
		cal.setTimeInMillis(ad*1000);
		Date date = (Date) cal.getTime();
		
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(date);
	}
	
	/**
	 * silent suppresses dialogs and the purchase screen while still writing preferences;
	 * YET_REGISTERED shows its dialog regardless.
	 */
	public void handleData(final Context context, boolean silent)
	{	
		SharedPreferences licPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor licenseEditor = licPrefs.edit();
		
		switch(regStatus)
		{
			case OK:
				// A serial registration stores the code and its expiry and marks the device as
				// registered by serial, not by portal account.
				if (regData.type == REGISTRATION_TYPE_ENUM.ACTIVATION_CODE) {
					licenseEditor.putString("license_mykey_last_valid_sn", regData.getActivationCode());
					licenseEditor.putString("license_mykey_last_valid_sn_expire", Long.toString(this.validTo));
					// A trial serial updates Billing.trialEnd in memory; a full serial sets
					// premium instead and leaves trialEnd untouched.
					if (isTrial) {
						licenseEditor.putBoolean("trial", true);
						Billing.trialEnd = this.validTo;
					} else {
						licenseEditor.putBoolean("trial", false);
						licenseEditor.putBoolean("premium", true);
					}
					licenseEditor.putString("portal_login", "");
					licenseEditor.putBoolean("license_registered_by_sn", true);
					licenseEditor.putBoolean("license_registered_by_port_acc", false);
				} else if (regData.type == REGISTRATION_TYPE_ENUM.ACCOUNT) {
					licenseEditor.putString("portal_login", regData.getAccountEmail());
					licenseEditor.putString("portal_pwd_hash", regData.getAccountPassword());
					licenseEditor.putString("license_mykey_last_valid_sn_expire", Long.toString(this.validTo));
					licenseEditor.putBoolean("portal_enabled", true);
					if (isTrial) {
						licenseEditor.putBoolean("trial", true);
						Billing.trialEnd = this.validTo;
					} else {
						licenseEditor.putBoolean("trial", false);
						licenseEditor.putBoolean("premium", true);
					}
					licenseEditor.putBoolean("license_registered_by_port_acc", true);
					licenseEditor.putBoolean("license_registered_by_sn", false);
				} else if (regData.type == REGISTRATION_TYPE_ENUM.TRIAL) {
					licenseEditor.putBoolean("trial", true);
					licenseEditor.putBoolean("license_registered_by_sn", false);
					licenseEditor.putBoolean("license_registered_by_port_acc", false);
					licenseEditor.putBoolean("portal_enabled", false);
					licenseEditor.putString("license_mykey_last_valid_sn_expire", "");
					licenseEditor.putBoolean("premium", false);
					licenseEditor.putString("portal_login", "");
					licenseEditor.putString("portal_pwd_hash", "");
					Billing.trialEnd = this.validTo;
				}
				// The app-locking flag and the hashed Android ID are written only when the reply
				// had applock "1"; otherwise earlier values are left as they were.
				if (multiLicense) {
					licenseEditor.putBoolean("license_app_locking", multiLicense);
					licenseEditor.putString("license_last_registered_android_id", MobileSecurityApp.getHash(regData.getAndroidID()));
				}
				// commit writes synchronously, so the new license state is stored before the
				// dialog can move to another screen.
				licenseEditor.commit();
				
				ProgressDialog progress = new ProgressDialog(context);
				if (progress.isShowing())
					progress.cancel();
				
				if (!silent) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setCancelable(false);
					builder.setTitle(R.string.license_registration_title);
					builder.setMessage(R.string.license_registration_ok);
					builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							Intent intent = null;
							if (isWizard) {
								intent = new Intent(context, PasswordStep.class);
							} else {
								intent = new Intent(context, MainActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							}
							context.startActivity(intent);
						}
					});
					builder.show();
				}
				break;
				
			// Leaves preferences untouched and only shows the message, even when silent is true.
			case YET_REGISTERED:
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setCancelable(false);
				builder.setTitle(R.string.license_registration_title);
				builder.setMessage("This device is yet registered. Please unregister first or contact us.");
		    	builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		    	builder.show();
		    	break;
			case LICENSE_DISABLED:
			case LICENSE_EXPIRED:
				// A disabled or expired license clears the stored serial, email and expiry, drops
				// premium and sets the flag that asks for the registration dialog.
				licenseEditor.putString("license_mykey_last_valid_sn", "");
				licenseEditor.putString("license_mykey_last_valid_email", "");
				licenseEditor.putString("license_mykey_last_valid_sn_expire", "");
				licenseEditor.putBoolean("premium", false);
				licenseEditor.putBoolean("biling_show_reg_dialog", true);
				licenseEditor.commit();
				if (!silent) {
					builder = new AlertDialog.Builder(context);
					builder.setCancelable(true);
					builder.setTitle(R.string.license_registration_title);
					builder.setMessage(R.string.license_registration_invalid);
					builder.setNegativeButton("OK",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.show();
				}
				break;
			case NO_DEVICE_TO_ADD:
			case NO_MORE_SPACE_TO_DEVICE:
				licenseEditor.putString("license_mykey_last_valid_sn", "");
				licenseEditor.putString("license_mykey_last_valid_email", "");
				licenseEditor.putString("license_mykey_last_valid_sn_expire", "");
				// Sets the device-limit flag instead of the registration one before the purchase
				// dialog is opened.
				licenseEditor.putBoolean("biling_show_exceed_lic_dialog", true);
				licenseEditor.putBoolean("premium", false);
				licenseEditor.commit();
				
				if (!silent) {
					Billing.purchaseDialog(context, 4);
				}
				break;
			// A wrong password changes no preferences; it only reports an invalid license.
			case WRONG_PASSWORD:
				if (!silent) {
					builder = new AlertDialog.Builder(context);
					builder.setCancelable(true);
					builder.setTitle(R.string.license_registration_title);
					builder.setMessage(R.string.license_registration_invalid);
					builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
					builder.show();
				}
				break;
			case ENCRYPTION_ERROR:
			case MYSQL_ERROR:
			case PHP_ERROR:
			case XML_ERROR:
			case OTHER:
				// Server and local errors are handled like an invalid license: the stored serial
				// and premium are cleared and the registration dialog flag is set.
				licenseEditor.putString("license_mykey_last_valid_sn", "");
				licenseEditor.putString("license_mykey_last_valid_email", "");
				licenseEditor.putString("license_mykey_last_valid_sn_expire", "");
				licenseEditor.putBoolean("premium", false);
				licenseEditor.putBoolean("biling_show_reg_dialog", true);
				licenseEditor.commit();
				
				if (!silent) {
					builder = new AlertDialog.Builder(context);
					builder.setCancelable(true);
					builder.setTitle(R.string.license_registration_title);
					
					// Shows the code as numbered by this enum, so an unknown server code appears
					// as 999.
					builder.setMessage(String.format(context.getString(R.string.license_registration_server_err),regStatus.statusValue));
					builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
					builder.show();
				}
				break;
		}
	}
}
