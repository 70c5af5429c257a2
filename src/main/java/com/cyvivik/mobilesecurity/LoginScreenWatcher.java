/*
 * Relaunches UserLoginActivity from a repeating alarm while it is locked but not shown, and
 * cancels that alarm once the stored preferences no longer call for login locking.
 */
package com.cyvivik.mobilesecurity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;

public class LoginScreenWatcher extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		
		AlarmManager alarmManager;
		
		if ((!UserLoginActivity.isOn)
				&& UserLoginActivity.isLocked
				) {
			Intent loginIntent = new Intent(context, UserLoginActivity.class);
			loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(loginIntent);
		}
		
		// The alarm is cancelled only when admin_pwd_hash is empty, logged is non-empty, and
		// either app locking is off or trial is set; trial defaults to true, so a missing trial
		// entry alone meets the last part.
		if( sharedPreferences.getString(
				"admin_pwd_hash", "").length() <=  0
		  && !sharedPreferences.getString(
				"logged", "").equals("")
		  && (!sharedPreferences.getBoolean("license_app_locking", false) || sharedPreferences.getBoolean("trial", true))
		  ){
			
			alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(context.getApplicationContext(), LoginScreenWatcher.class), 0);
			alarmManager.cancel(pi);
		}	
	}

	public static void startYourself(Context context) {
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(context, LoginScreenWatcher.class), 0);
		
		// A non-waking elapsed-time alarm, fired first 100 ms from now and then every 100 ms.
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 100 , 100, pi);
	}
}
