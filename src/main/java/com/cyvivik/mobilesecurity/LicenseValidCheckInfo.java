/*
 * Holds the result of a license check and applies it to the app: the server's numeric status is
 * mapped to an enum constant, and handleData writes the outcome to the default shared preferences
 * and may start UpdateDownloadService.
 */
package com.cyvivik.mobilesecurity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.HashMap;

public class LicenseValidCheckInfo {
	public enum LICENSE_CHECK_STATUS 
	{
		OK(0),
		ERROR_AUTHENTIFICATION(400),
		NOT_REGISTERED(401),
		FORBIDDEN_LICENSE(405),
		LICENSE_EXPIRED(406),
		XML_ERROR(1000),
		MYSQL_ERROR(1100),
		PHP_ERROR(1200),
		ENCRYPTION_ERROR(1300),
		OTHER(999);
		
		int statusValue;
		/**
		 * Reverse lookup from server code to constant, filled once by the static block below from
		 * values().
		 */
		private static final HashMap<Integer, LICENSE_CHECK_STATUS> statusValues = new HashMap<Integer, LICENSE_CHECK_STATUS>();
		
		LICENSE_CHECK_STATUS(int value)
		{
			this.statusValue = value;
		}
		
		static {
	        for (final LICENSE_CHECK_STATUS type : values()) {
	            LICENSE_CHECK_STATUS.statusValues.put(type.statusValue, type);
	        }
	    }
		
		/**
		 * Codes not in the map fall back to OTHER; for example 404 gives OTHER, while 0 gives OK.
		 */
		public static LICENSE_CHECK_STATUS getStatusByValue(int value)
		{
			if(statusValues.containsKey(value)) {
				return statusValues.get(value);
			}
			else
			{
				return OTHER;
			}
		}
	}
	
	private boolean trial;
	
	/**
	 * Stays 0 unless setValidTo is called.
	 */
	private int validTo;
	
	private String update = "";
	
	public LICENSE_CHECK_STATUS status;
	
	public LicenseValidCheckInfo(int status)
	{
		this.status = LICENSE_CHECK_STATUS.getStatusByValue(status);
	}
	
	public boolean isTrial() {
		return trial;
	}
	public void setTrial(boolean trial) {
		this.trial = trial;
	}
	public int getValidTo() {
		return validTo;
	}
	public void setValidTo(int validTo) {
		this.validTo = validTo;
	}
	public String getUpdate() {
		return update;
	}
	public void setUpdate(String update) {
		this.update = update;
	}

	public void handleData(Context context) {
		
		SharedPreferences.Editor settingsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		
		// Statuses 401, 405 and 406 clear the stored license data, turn premium off and ask for
		// the registration dialog; every other status leaves these preferences untouched.
		switch (status) 
		{
			case NOT_REGISTERED:
			case FORBIDDEN_LICENSE:
			case LICENSE_EXPIRED:
					settingsEditor.putString("license_mykey_last_valid_sn", "");
					settingsEditor.putString("license_mykey_last_valid_email", "");
					settingsEditor.putString("license_mykey_last_valid_sn_expire", "");
					settingsEditor.putBoolean("premium", false);
					settingsEditor.putBoolean("biling_show_reg_dialog", true);
					settingsEditor.commit();
					break;
	
			default:
					break;
		}
		
		Log.d("Updating", update);
		
		// update starts as "", so a check without an update element skips this; otherwise the
		// pending version is saved and committed before the download service starts.
		if(!update.equals(""))
		{
			settingsEditor.putBoolean("update_pending", true);
			settingsEditor.putString("update_version", update);
			settingsEditor.commit();
			context.startService(new Intent(context, UpdateDownloadService.class));
			
	    }
	}
}
