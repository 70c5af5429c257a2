package com.cyvivik.mobilesecurity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class UninstallBlockReceiver extends DeviceAdminChangeReceiver {
	@Override
	public CharSequence onDisableRequested(Context context, Intent intent) {
		if (PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("block_uninstall", false)) {

			SharedPreferences.Editor SP = PreferenceManager.getDefaultSharedPreferences(
					MobileSecurityApp.getAppContext()).edit();
			SP.putBoolean("remote_control_phone_locked", true);
			SP.commit();

			LockScreenWatcher.startYourself(context);
			Log.i("Lock", "Starting Acitivity");
			Intent i = new Intent(MobileSecurityApp.getAppContext(),
					LockScreenActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			MobileSecurityApp.getAppContext().startActivity(i);
		}

		return super.onDisableRequested(context, intent);
	}
}
