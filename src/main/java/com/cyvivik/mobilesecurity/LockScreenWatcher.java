/*
 * Relaunches the lock screen from a repeating alarm whenever it is locked but not in front.
 */
package com.cyvivik.mobilesecurity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LockScreenWatcher extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if ((!LockScreenActivity.isOn) && LockScreenActivity.isLocked) {
		
			Intent lockIntent = new Intent(context,
					LockScreenActivity.class);
			
			lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			context.startActivity(lockIntent);
			
			// Re-arms the alarm after each launch; setRepeating with the same PendingIntent
			// replaces the existing alarm.
			startYourself(context);
		}
	}
	
	public static void startYourself(Context context) {
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(context, LockScreenWatcher.class), 0);
		
		// Wakes the device, first at once and then every 1000 ms.
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 1000, pi);
	}
}
